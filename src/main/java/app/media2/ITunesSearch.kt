/*
 * Searches the iTunes store through the shared cached HTTP client and turns the response into
 * store book results. searchItunes builds the request URL and a cache key, then fetches with a
 * policy that keeps hits longer than misses. It then parses the body. findAudiobook builds on it
 * and keeps the first result that has artwork and an author overlapping the given list.
 */
package app.media2

import app.media.util.ResultParser
import android.net.Uri
import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import java.util.concurrent.CancellationException

class ITunesSearch(
    private val http: CachedHttp,
    private val cache: RateLimiter?,
) {
    suspend fun searchItunes(term: String, media: String, country: String): ApiResult<List<StoreBook>> {
        val url = buildString {
            append("https://itunes.apple.com/search?term=")
            append(Uri.encode(term))
            append("&media=")
            append(media)
            append("&limit=10&country=")
            append(country)
        }
        // The term is lowercased only in the key, so searches that differ by letter case share one
        // cache entry. Media and country keep the entries apart.
        val key = buildString {
            append("itunes:")
            append(media)
            append(":")
            append(country)
            append(":")
            append(term.lowercase())
        }
        // 7 days for hits, 2 days for misses
        val policy = CachePolicy(ttlMs = 604800000, negativeTtlMs = 172800000, key = key)
        return when (val response = http.fetch("iTunes", url, cache, policy = policy)) {
            is ApiResponse -> try {
                val results = ResultParser.parseItunesResults(response.data)
                // An empty parsed list becomes Empty rather than an empty success, so callers
                // handle it like a fetch that found nothing.
                if (results.isEmpty()) Empty else ApiResponse(results)
            } catch (error: Exception) {
                // Coroutine cancellation must propagate, so it is rethrown instead of becoming an
                // ErrorResult like any other parse failure.
                if (error is CancellationException) throw error
                ErrorResult(error, false)
            }
            Empty -> Empty
            Missing -> Missing
            is ErrorResult -> response
        }
    }

    /** The artwork of the first audiobook found for [query] by one of [authors]. */
    suspend fun findAudiobook(query: String, authors: List<String>): String? =
        searchItunes(query, "audiobook", "US").getOrNull()
            ?.firstOrNull { it.artworkUrl != null && authorsOverlap(authors, listOf(it.author)) }?.artworkUrl
}
