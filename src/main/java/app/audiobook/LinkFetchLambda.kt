/*
 * Fetches cover choices for query from a provider chosen by mode, all reached through source.
 * Modes 0 and 1 return CoverOption lists whose hint joins the title and first author via
 * joinWithDash. Mode 2 returns plain cover URL strings, and any other mode returns whatever
 * triggerSync yields, so the caller must check the type of the Any result.
 */
package app.audiobook

import app.anilist.ApiResponse
import app.media2.BookWork
import app.media2.GoogleVolume
import app.media2.OpenLibraryProvider
import app.media2.coverUrl
import kotlinx.coroutines.coroutineScope

class LinkFetchLambda(
    private val mode: Int,
    private val source: BookSearchRepository,
    private val query: String,
) {
    suspend operator fun invoke(): Any {
        when (mode) {
            0 -> {
                // A null language is passed here, while the filter search always sends one.
                val volumeResponse = source.bookApi.searchVolumes(query, null)
                val volumes =
                    (volumeResponse as? ApiResponse)?.data as List<GoogleVolume>? ?: emptyList()
                return volumes.mapNotNull { volume ->
                    volume.thumbnail?.let { thumb ->
                        CoverOption(
                            url = thumb.replace("&edge=curl", ""),
                            hint = source.joinWithDash(volume.title, volume.authors.firstOrNull()),
                        )
                    }
                }
            }

            1 -> {
                // At most 12 works are requested, and works with no cover id at either level are
                // skipped.
                val bookResponse = source.openLibraryProvider.searchBooks(query, 12)
                val works = (bookResponse as? ApiResponse)?.data as List<BookWork>? ?: emptyList()
                return works.mapNotNull { work ->
                    // Prefer the matched edition's cover, fall back to the work's own cover id.
                    val coverId = work.matchedEdition?.coverIds?.firstOrNull() ?: work.coverId
                    coverId?.let { id ->
                        CoverOption(
                            url = OpenLibraryProvider.coverUrl(
                                id
                            ), hint = source.joinWithDash(work.title, work.authors.firstOrNull())
                        )
                    }
                }
            }

            2 -> {
                // Matches on the title alone by passing an empty author list, and books without a
                // coverUrl are dropped.
                val sourceBooks = source.sourceProvider.matchByTitleAndAuthors(query, emptyList())
                return sourceBooks.mapNotNull { it.coverUrl }
            }

            else -> return coroutineScope {
                source.triggerSync(query)
            }
        }
    }
}
