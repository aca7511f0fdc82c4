/*
 * Runs one search against one metadata source, chosen by idx, and wraps the results as Candidate
 * values tagged with the source name. Each branch passes that same name and its search block to
 * resolver.searchWithTimeout.
 */
package app.enrichment

/** Fetches search results from a single source, chosen by [idx]. */
internal class SourceFetchLambda(
    private val idx: Int,
    private val resolver: AnimeResolver,
    private val query: String,
) {
    suspend operator fun invoke(): List<Candidate> = when (idx) {
        0 -> resolver.searchWithTimeout("Shikimori") { resolver.shikimoriApi.searchAnime(query).map { ApiCandidate(it, "Shikimori") } }
        1 -> resolver.searchWithTimeout("AniList") { resolver.anilistApi.searchAnime(query).map { ApiCandidate(it, "AniList") } }
        2 -> resolver.searchWithTimeout("MAL") { resolver.malApi.searchAnime(query).map { ApiCandidate(it, "MAL") } }
        // Indices 3 to 5 call the Jp search variants of the same three APIs and reuse the labels
        // of indices 0 to 2.
        3 -> resolver.searchWithTimeout("AniList") { resolver.anilistApi.searchAnimeJp(query).map { ApiCandidate(it, "AniList") } }
        4 -> resolver.searchWithTimeout("Shikimori") { resolver.shikimoriApi.searchAnimeJp(query).map { ApiCandidate(it, "Shikimori") } }
        5 -> resolver.searchWithTimeout("MAL") { resolver.malApi.searchAnimeJp(query).map { ApiCandidate(it, "MAL") } }
        // Kitsu returns one nullable result, which becomes a one-element list or an empty list.
        6 -> resolver.searchWithTimeout("Kitsu") { resolver.kitsuApi.searchAnime(query).let { if (it != null) listOf(ApiCandidate(it, "Kitsu")) else emptyList() } }
        else -> resolver.searchWithTimeout("AniLibria") { resolver.anilibriaApi.searchAnime(query)?.map { ApiCandidate(it, "AniLibria") } ?: emptyList() }
    }
}
