/*
 * Filters a pool of recommendation candidates, dropping each one whose franchise link graph,
 * walked out a few hops, reaches the user's own anime entries. resolve builds lookup keys from the
 * library and loads their link sets. It collects the library nodes, then loads the candidates'
 * link sets and runs a breadth-first walk for each candidate. fetchLinks serves every load. It
 * reads the cache first, then sends the misses in one AniList-id batch and one MAL-id batch,
 * adding everything to a shared FranchiseGraph. The library nodes must be known before the walk
 * starts.
 */
package app.recommend

import app.data.FranchiseLinksCache
import app.di.SourceFetchLambda
import app.library.model.Anime
import app.library.model.MediaType2
import app.log.MiscUtils
import com.example.myapplication.network.FranchiseLinks

/**
 * Finds candidates that belong to the same franchise as the user's own
 * library entries, using the [FranchiseLinks] families. Fetched link sets are
 * written to the cache.
 */
class FranchiseResolver(
    private val anilistSource: SourceFetchLambda,
    private val malSource: SourceFetchLambda,
    private val cache: FranchiseLinksCache,
) {
    private val clock: () -> Long = CurrentTimeMillisRef

    /**
     * Walks up to [LINK_DEPTH] link hops out from each candidate (BFS) and
     * drops every candidate that reaches one of the library nodes: the
     * user's own entries and the entries they link to directly.
     */
    suspend fun resolve(
        animeEntries: ArrayList<PoolEntry>,
        library: List<Anime>,
    ): List<PoolEntry> {
        val seeds = library
            .filter { it.mediaType == MediaType2.ANIME }
            .mapNotNull { anime ->
                val aniId = anime.anilistId
                val malId = anime.malId
                val shikimoriId = anime.shikimoriId
                // Entries with no id at all are dropped, and shikimoriId stands in as the MAL id
                // when malId is null.
                if (aniId == null && malId == null && shikimoriId == null) null
                else DockUpdater(aniId = aniId, malId = malId ?: shikimoriId)
            }
        // With no seeds or no candidates, the input list itself is returned unchanged.
        if (seeds.isEmpty() || animeEntries.isEmpty()) return animeEntries

        val candidateKeys = animeEntries.map { PoolEntry ->
            val result = PoolEntry.result
            val externalId = result.externalId?.toIntOrNull()
            val malId = result.malId
            val source = result.source.lowercase()
            // The source decides how externalId is read. For "anilist" it is an AniList id paired
            // with result.malId; for the MAL-family sources it is a MAL id that falls back to
            // result.malId. Any other source gets no key, so it is always kept at the final
            // filter.
            val base: (DockUpdater)? = when (source) {
                "anilist" -> DockUpdater(aniId = externalId, malId = malId)
                "mal", "jikan", "shikimori" -> DockUpdater(malId = externalId ?: malId)
                else -> null
            }
            val normalizedBase = base?.takeIf { b -> b.aniId != null || b.malId != null }
            PoolEntry to normalizedBase
        }

        val links = FranchiseGraph()
        fetchLinks(seeds, links)

        val libraryNodes = mutableSetOf<Int>()
        seeds.forEach { seed ->
            links.nodeIdOf(seed)?.let { node ->
                libraryNodes += node
                // Direct link targets count as library nodes, so a candidate one hop from a
                // library entry is excluded at once, before any walking.
                links.linksById[node]?.links?.forEach { libraryNodes += it.anilistId }
            }
        }
        // If no seed resolved to a loaded node, nothing can be excluded.
        if (libraryNodes.isEmpty()) return animeEntries

        fetchLinks(candidateKeys.mapNotNull { it.second }, links)

        // BFS outward from each candidate, one hop per round. The frontier
        // and visited sets are kept per candidate.
        val frontier = mutableMapOf<Int, Set<Int>>()
        val visited = mutableMapOf<Int, MutableSet<Int>>()
        val excluded = mutableSetOf<Int>()
        candidateKeys.forEach { (_, base) ->
            val node = base?.let { links.nodeIdOf(it) } ?: return@forEach
            if (node in libraryNodes) {
                // The candidate itself is already a library node.
                excluded += node
            } else {
                frontier[node] = setOf(node)
                visited[node] = mutableSetOf(node)
            }
        }

        var round = 0
        // With LINK_DEPTH 3, a candidate is excluded if it reaches a library node within three
        // hops, provided those hops' link sets could be loaded.
        while (round < LINK_DEPTH && frontier.isNotEmpty()) {
            // Fetch links for every frontier node not loaded yet in one batch.
            val missing = frontier.values.flatten().filterNot { it in links.linksById }.toSet()
            if (missing.isNotEmpty()) {
                fetchLinks(missing.map { DockUpdater(aniId = it) }, links)
            }
            val advanced = mutableMapOf<Int, MutableSet<Int>>()
            frontier.forEach { (candidate, heads) ->
                val fresh = mutableSetOf<Int>()
                heads.forEach { head ->
                    links.linksById[head]?.links?.forEach { edge ->
                        if (visited.getValue(candidate).add(edge.anilistId)) fresh += edge.anilistId
                    }
                }
                // A candidate that reaches nothing new leaves the frontier and is kept.
                if (fresh.any { it in libraryNodes }) excluded += candidate
                else if (fresh.isNotEmpty()) advanced[candidate] = fresh
            }
            frontier.clear()
            frontier.putAll(advanced)
            round++
        }
        return candidateKeys.filter { (_, base) ->
            val node = base?.let { links.nodeIdOf(it) }
            // Candidates that share a node share its verdict, and candidates with no resolvable
            // node are kept.
            node == null || node !in excluded
        }.map { it.first }
    }

    private suspend fun fetchLinks(
        requests: List<DockUpdater>,
        into: FranchiseGraph,
    ) {
        val nowMs = clock()
        val needAniIds = mutableSetOf<Int>()
        val needMalIds = mutableSetOf<Int>()
        requests.forEach { request ->
            // Skip requests whose node is already loaded.
            val node = into.nodeIdOf(request)
            if (node != null && node in into.linksById) return@forEach
            // The cache is looked up by AniList id first, then by MAL id as an alias.
            val cached = request.aniId?.let { cache.getLinks(it.toInt(), nowMs) }
                ?: request.malId?.let { cache.getLinksByAlias(it.toInt(), nowMs) }
            if (cached != null) {
                into.add(cached)
            } else if (node != null) {
                needAniIds += node
            } else {
                request.malId?.let { needMalIds += it.toInt() }
            }
        }

        val fresh = mutableListOf<FranchiseLinks>()
        if (needAniIds.isNotEmpty()) {
            // A failure is only logged, so those ids stay unloaded for this call.
            anilistSource(needAniIds.toList()).fold(
                onSuccess = { links -> fresh += links as List<FranchiseLinks> },
                onFailure = { MiscUtils.logWarning("Franchise links by AniList id failed: ", it.message, "FranchiseOwnership") },
            )
        }
        if (needMalIds.isNotEmpty()) {
            malSource(needMalIds.toList()).fold(
                onSuccess = { links -> fresh += links as List<FranchiseLinks> },
                onFailure = { MiscUtils.logWarning("Franchise links by MAL id failed: ", it.message, "FranchiseOwnership") },
            )
        }
        // When there is nothing fresh, neither the graph nor the cache is touched.
        if (fresh.isEmpty()) return
        fresh.forEach { into.add(it) }
        cache.saveLinks(ArrayList(fresh), nowMs)
    }

    companion object {
        /** Link hops walked from each candidate before giving up. */
        private const val LINK_DEPTH = 3
    }
}
