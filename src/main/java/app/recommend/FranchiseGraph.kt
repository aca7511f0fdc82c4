package app.recommend

import com.example.myapplication.network.FranchiseLinks

/** The franchise links the resolver has loaded, by AniList id, with the MAL ids that alias them. */
class FranchiseGraph {
    val linksById = HashMap<Int, FranchiseLinks>()
    private val byMalId = HashMap<Int, Int>()

    fun add(links: FranchiseLinks) {
        linksById[links.anilistId] = links
        links.malId?.let { byMalId[it] = links.anilistId }
        links.links.forEach { link -> link.malId?.let { byMalId.putIfAbsent(it, link.anilistId) } }
    }

    /** The AniList id of [key]'s node: its own, else the one its MAL id aliases; null when unknown. */
    fun nodeIdOf(key: DockUpdater): Int? = key.aniId ?: key.malId?.let { byMalId[it] }
}
