/*
 * Searches one of two book stores for query and returns the cover image URLs of results whose
 * title passes containsNormalized against ids and whose authors pass hasCompatibleScripts against
 * tags. Mode 0 queries the iTunes audiobook search and any other mode queries the volume search,
 * both reached through source, which also supplies both checks.
 */
package app.audiobook

import app.anilist.ApiResponse
import app.media2.GoogleVolume
import app.media2.StoreBook

class AudiobookFilterLambda(
    private val mode: Int,
    private val source: BookSearchRepository,
    private val query: String,
    private val isRussian: Boolean,
    private val ids: Set<String>,
    private val tags: List<String>,
) {
    suspend operator fun invoke(): List<String> {
        when (mode) {
            0 -> {
                val country = if (isRussian) "ru" else "us"
                val resp = source.itunesSearch.searchItunes(query, "audiobook", country)
                // A response that is not an ApiResponse, or that has null data, yields an empty
                // list and so no URLs.
                val items = (resp as? ApiResponse)?.data as List<StoreBook>? ?: emptyList()
                return items
                    .filter { book ->
                        source.containsNormalized(ids, book.title) &&
                                source.hasCompatibleScripts(tags, listOf(book.author))
                    }
                    .mapNotNull { it.artworkUrl }

            }

            else -> {
                val resp = source.bookApi.searchVolumes(
                    query,
                    if (isRussian) "ru" else "en"
                )
                val items = (resp as? ApiResponse)?.data as List<GoogleVolume>? ?: emptyList()
                return items
                    .filter { vol ->
                        source.containsNormalized(ids, vol.title) &&
                                source.hasCompatibleScripts(tags, vol.authors)
                    }
                    .mapNotNull { it.thumbnail?.replace("&edge=curl", "") }
            }
        }
    }
}
