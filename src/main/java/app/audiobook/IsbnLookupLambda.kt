/*
 * Returns cover URLs or related titles for a query, chosen by the constructor's variant: 0 gives
 * covers of catalog matches, 1 the cover of the best of five search results, and any other number
 * related titles.
 */
package app.audiobook

import matching.pickBestMatch
import network.Success
import app.media2.OpenLibraryProvider
import sources.coverUrl

class IsbnLookupLambda(
    private val variant: Int,
    private val repository: BookSearchRepository,
    private final val query: String,
    private final val filters: List<String>,
) {
    suspend operator fun invoke()
        = when (variant) {
            // Обложки найденных в каталоге книг.
            0-> repository.sourceAggregator.matchByTitleAndAuthors(query, filters).mapNotNull { it.coverUrl }

            // Обложка лучшего совпадения из первых пяти результатов поиска:
            // первая обложка издания, иначе обложка самого совпадения.
            1-> {
                // A failed or non-Success search leaves docs null, so there is no match and the
                // result is an empty list.
                val docs = (repository.openLibrary.search(query, 5) as? Success)?.value
                val match = docs?.let { pickBestMatch(query, it, filters) }
                if (match == null) {
                    emptyList()
                } else {
                    // With no edition cover and no match cover id, listOfNotNull yields an empty
                    // list.
                    val coverId = match.edition?.covers?.firstOrNull() ?: match.coverId
                    listOfNotNull(coverId?.let { OpenLibraryProvider.coverUrl(it) })
                }
            }

            else-> repository.findRelatedTitles(query, filters)
        }
}
