/*
 * Collects title candidates for an anime card from the search backend and ranks them. `resolve`
 * runs each query, or a single id lookup, through `ItemRepository` with a 12-second timeout per
 * call. It merges the hits into one accumulator per title and turns each accumulator into a
 * `TitleCandidate`. It then orders them by text similarity and source count, keeps 14, and passes
 * them through the optional matcher. `fetchSiteLinks` reuses the same title-derived queries to
 * gather distinct poster URLs.
 */
package app.enrichment

import app.anilist.ApiSearchResult
import app.binaryformat.TitleIdentity
import app.flow.ItemRepository
import app.library.model.Anime
import app.library.model.toTitleIdentity
import app.anilist.TitleNormalizer as TextNormalizer
import app.titlesearch.TitleMatcher
import kotlinx.coroutines.supervisorScope
import ranking.MatchOptions
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Находит кандидатов (постер + основной/дополнительный заголовок) для карточки.
 * Поиск — по введённому запросу либо по заголовкам самого аниме; результаты сливаются
 * по id в [WatchState], сортируются по близости к запросу и, если задан [TitleMatcher],
 * передаются ему в [TitleMatcher.mergeResults].
 */
class AnimeResolver(
    private val api: ItemRepository,
    private val matcher: TitleMatcher?,
) {
    /**
     * Accumulator for one merged title. For each nullable field the first non-null value seen
     * wins, `seasonYear` keeps the largest value, and `sources` collects the distinct source
     * labels.
     */
    private data class WatchState(
        val key: String,
        var anilistId: Int? = null,
        var malId: Int? = null,
        var shikimoriId: Int? = null,
        var title: String? = null,
        var altTitle: String? = null,
        var shikimoriTitle: String? = null,
        var posterUrl: String? = null,
        var episodes: Int? = null,
        var format: String? = null,
        var seasonYear: Int = 0,
        val sources: MutableSet<String> = mutableSetOf(),
    )

    /** One result's ids in the three catalogues. */
    private data class SourceIds(val anilistId: Int?, val malId: Int?, val shikimoriId: Int?)

    private suspend fun searchWithTimeout(
        label: String,
        block: suspend () -> List<ApiSearchResult>?,
    ): List<Pair<String, ApiSearchResult>> {
        /**
         * Both a timeout and a null result from the block become an empty list, so one slow or
         * failing query only drops its own hits. Each hit is tagged with the query that produced
         * it.
         */
        val raw = withTimeoutOrNull(12_000) { block() } ?: emptyList()
        return raw.map { label to it }
    }

    private suspend fun lookupWithTimeout(
        label: String,
        block: suspend () -> ApiSearchResult?,
    ): List<Pair<String, ApiSearchResult>> {
        // Same timeout rule for a single lookup: a missing or late result gives an empty list.
        val found = withTimeoutOrNull(12_000) { block() }
        return listOfNotNull(found?.let { label to it })
    }

    /**
     * Возвращает найденные кандидаты. searchTerm пустой → запросы строятся из заголовков аниме;
     * searchTerm из одних цифр → поиск по id.
     */
    suspend fun resolve(anime: Anime, searchTerm: String?): List<TitleCandidate> {
        // A blank or whitespace-only term counts as absent, so the queries then come from the
        // anime's own titles.
        val explicit = searchTerm?.trim()?.takeIf { it.isNotEmpty() }
        val queries = explicit?.let { listOf(it) } ?: buildSearchTerms(anime)

        // Only an all-digit term takes the id path, for example "5114". A term such as "5114a" is
        // searched as text. A digit string too large for `Int` returns no candidates.
        val raw = if (explicit?.all { it.isDigit() } == true) {
            val id = explicit.toIntOrNull() ?: return emptyList()
            supervisorScope {
                lookupWithTimeout("id:$id") { api.fetchById(id) }.map { it.second }
            }
        } else {
            supervisorScope {
                // Queries run one after another in list order, and that order decides which result
                // fills each field first during merging.
                queries.flatMap { q -> searchWithTimeout(q) { api.search(q) } }.map { it.second }
            }
        }

        val out = LinkedHashMap<String, WatchState>()

        for (item in raw) {
            val id = item.externalId?.toIntOrNull()
            // Maps the result's own id by source. For example, a Shikimori hit with externalId
            // "5114" and no malId gets malId 5114 and shikimoriId 5114, so it shares the key
            // "mal:5114" with the matching AniList or MAL hit.
            val ids = when (item.source.lowercase()) {
                "anilist" -> SourceIds(id, item.malId, null)
                "mal", "jikan" -> SourceIds(null, id, null)
                "shikimori" -> SourceIds(null, item.malId ?: id, id)
                else -> SourceIds(null, null, null)
            }
            // Ключ по MAL id, если он есть, чтобы один тайтл из разных источников слился в одну запись.
            val key = when {
                ids.malId != null -> "mal:${ids.malId}"
                ids.anilistId != null -> "al:${ids.anilistId}"
                ids.shikimoriId != null -> "sh:${ids.shikimoriId}"
                else -> continue
            }
            val acc = out.getOrPut(key) { WatchState(key) }
            // First non-null id wins; later results never overwrite a value already set.
            acc.anilistId = acc.anilistId ?: ids.anilistId
            acc.malId = acc.malId ?: ids.malId
            acc.shikimoriId = acc.shikimoriId ?: ids.shikimoriId
            // Jikan — это данные MAL.
            acc.sources.add(if (item.source.equals("Jikan", ignoreCase = true)) "MAL" else item.source)
            // Only URLs starting with "http" are kept as posters.
            acc.posterUrl = acc.posterUrl
                ?: item.posterUrl?.takeIf { it.startsWith("http") }
            acc.episodes = acc.episodes ?: item.episodes
            acc.format = acc.format
                ?: item.format?.takeIf { it.isNotBlank() }
            // A missing year counts as 0, and the latest year seen is kept.
            acc.seasonYear = maxOf(acc.seasonYear, item.seasonYear ?: 0)
            // Shikimori titles are stored separately, so a title from another source takes
            // priority as the primary title.
            if (item.source.lowercase() == "shikimori") {
                acc.shikimoriTitle = acc.shikimoriTitle ?: item.title
                acc.altTitle = acc.altTitle ?: item.altTitle ?: item.titleRu
            } else {
                acc.title = acc.title ?: item.titleEn ?: item.title
                acc.altTitle = acc.altTitle ?: item.titleRu
            }
        }

        // Insertion order of `out` follows the first appearance of each key in the results.
        val merged = out.values.mapNotNull { w ->
            // Берём первый ненулевой заголовок; если он пустой, карточку смысла показывать нет.
            val primary = (w.title ?: w.shikimoriTitle)?.takeIf { it.isNotBlank() }
                ?: return@mapNotNull null
            TitleCandidate(
                key = w.key,
                titleEn = primary,
                titleRu = w.altTitle?.takeIf {
                    // The alternative title is dropped when it is blank or equals the primary
                    // title ignoring case.
                    it.isNotBlank() && !it.equals(primary, ignoreCase = true)
                },
                posterUrl = w.posterUrl,
                episodes = w.episodes ?: 0,
                format = w.format,
                year = w.seasonYear,
                anilistId = w.anilistId,
                malId = w.malId,
                shikimoriId = w.shikimoriId,
                sources = w.sources.toList(),
            )
        }
        // Sorts by descending score; `sortedWith` is stable, so ties keep their merge order. The
        // 14-item cut happens before the matcher sees the list.
        val sorted = merged.sortedWith(Comparator { a, b ->
            scoreMatch(b, queries.map { TextNormalizer.normalize(it) }) - scoreMatch(
                a,
                queries.map { TextNormalizer.normalize(it) },
            )
        }).take(14)

        // Without a matcher, the ranked list is the final result.
        val titleMatcher = matcher ?: return sorted
        // An explicit term is matched as the identity's titles; otherwise the anime's own identity
        // is used.
        val kind = anime.toTitleIdentity().kind
        @Suppress("UNCHECKED_CAST")
        return titleMatcher.mergeResults(
            if (explicit != null) TitleIdentity(queries, kind) else anime.toTitleIdentity(),
            sorted, MatchOptions(kind, 20)
        ) as List<TitleCandidate>
    }

    /**
     * Example: query "naruto" and title "naruto shippuden" give a prefix match of 70, and two
     * sources add 10, for 80. An exact match scores 100, a substring 50. Empty normalized queries
     * are ignored, so only the source bonus remains.
     */
    private fun scoreMatch(candidate: TitleCandidate, normQueries: List<String>): Int {
        val titles = listOfNotNull(candidate.titleEn, candidate.titleRu).map { TextNormalizer.normalize(it) }
        var best = 0
        for (q in normQueries.filter { it.isNotEmpty() }) {
            for (t in titles) best =
                maxOf(best, if (t == q) 100 else if (t.startsWith(q) || q.startsWith(t)) 70 else if (t.contains(q) || q.contains(t)) 50 else 0)
        }
        return best + candidate.sources.size * 5
    }

    /**
     * At most three queries, in the order title, titleEn, titleRu, trimmed and deduplicated
     * ignoring case.
     */
    private fun buildSearchTerms(anime: Anime): List<String> {
        val baseTitle = listOfNotNull(anime.title, anime.titleEn, anime.titleRu)
        val normalized = baseTitle.map { it.trim() }.filter { it.isNotEmpty() }
        return normalized.distinctBy { it.lowercase() }.take(3)
    }

    /**
     * Posters are deduplicated by URL, and the first query that found a URL is recorded with it.
     * Non-http URLs are skipped, and the list is capped at 18.
     */
    suspend fun fetchSiteLinks(anime: Anime): List<PosterCandidate> {
        val raw = supervisorScope {
            buildSearchTerms(anime).flatMap { q -> searchWithTimeout(q) { api.search(q) } }
        }
        val seen = LinkedHashMap<String, PosterCandidate>()
        for ((q, result) in raw) {
            val url = result.posterUrl ?: continue
            if (!url.startsWith("http")) continue
            val name = result.titleEn ?: result.title
            seen.putIfAbsent(url, PosterCandidate(url, q, name))
        }
        return seen.values.take(18)
    }

}
