/*
 * Runs one search against a source chosen by mode and returns the result as Any. A failed Result
 * becomes an empty list. Mode 0 uses visualSource with offset 20, mode 1 uses remoteSource with
 * limit 20, and mode 2 uses fetchRelatedTitles. Other modes pick listSource or pageSource by kind,
 * each with limit 10.
 */
package app.anilist

class SourceSearchLambda(
    private val mode: Int,
    private val repository: AniListApi,
    private val query: String,
    private val kind: Language,
) {
    suspend operator fun invoke(): Any {
        return when (mode) {
            0 -> repository.visualSource.searchResults(
                query = query,
                offset = 20,
                fetchUrls = kind,
            ).getOrNull() ?: emptyList<ApiSearchResult>()

            1 -> repository.remoteSource.searchEpisodes(
                query = query,
                limit = 20,
                sourceType = kind,
            ).getOrNull() ?: emptyList<ApiSearchResult>()

            // Returned as is, with no getOrNull fallback.
            2 -> repository.fetchRelatedTitles(query)
            else -> when (kind) {
                Language.Subtitle -> repository.listSource.fetch(
                    title = query,
                    limit = 10,
                ).getOrNull() ?: emptyList<ApiSearchResult>()

                Language.Dual -> repository.pageSource.fetch(
                    title = query,
                    limit = 10,
                ).getOrNull() ?: emptyList<ApiSearchResult>()
            }
        }
    }
}
