/*
 * Runs one lookup for a query and picks the source by mode: 0 fetches manga, 1 fetches episodes,
 * and any other value fetches characters.
 */
package app.anilist

internal class LookupLambda(
    val repo: AniListApi,
    val query: String,
    val language: Language,
    val mode: Int
) : suspend () -> List<LookupResult> {
    override suspend fun invoke(): List<LookupResult> {
        // Manga fetches 20 items and keeps up to six results. Episodes and characters each fetch
        // 30 and keep three.
        return when (mode) {
            0 -> {
                val items = repo.manga.fetchManga(20, query, language)
                repo.toLookupResults(query, items).take(6)
            }
            1 -> {
                // A failed fetch counts as no results
                val items = repo.episodes.fetchEpisodes(30, query, language).getOrNull() ?: emptyList()
                repo.toLookupResults(query, items).take(3)
            }
            else -> {
                val items = repo.remote.fetchCharacters(30, query, true).getOrNull() ?: emptyList()
                repo.toLookupResults(query, items).take(3)
            }
        }
    }
}
