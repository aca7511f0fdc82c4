package app.media2

import app.media.util.ResultParser
import encoding.UriEncoder
import java.util.concurrent.CancellationException
import lookup.FetchEmpty
import lookup.FetchFailure
import lookup.FetchResult
import lookup.FetchSuccess
import lookup.FetchUnavailable
import lookup.ResponseCache

/**
 * Wraps the iTunes Search API with caching, turning an empty result list into FetchEmpty.
 */
class ITunesSearch(
    private val http: CachedHttp,
    private val cache: ResponseCache?,
) {
    suspend fun searchItunes(term: String, media: String, country: String): FetchResult {
        val url = buildString {
            append("https://itunes.apple.com/search?term=")
            // Only the term is encoded; media and country are appended as given.
            append(UriEncoder.encode(term))
            append("&media=")
            append(media)
            append("&limit=10&country=")
            append(country)
        }
        val key = buildString {
            append("itunes:")
            append(media)
            append(":")
            append(country)
            append(":")
            // Lowercased so searches differing only in case share one cache entry, while the URL
            // still sends the original casing.
            append(term.lowercase())
        }
        // 7 days for hits, 2 days for misses
        val policy = CachePolicy(positiveTtlMs = 604800000, negativeTtlMs = 172800000, key = key)
        return when (val response = http.fetch("iTunes", url, cache, null, policy, false, null)) {
            is FetchSuccess -> try {
                val results = ResultParser.parseItunesResults(response.value)
                // An empty list is reported as FetchEmpty so callers need not inspect the payload.
                if (results.isEmpty()) FetchEmpty else FetchSuccess(results)
            } catch (error: Exception) {
                // Cancellation is rethrown so the coroutine stops instead of reporting a failure.
                if (error is CancellationException) throw error
                FetchFailure(error, false)
            }
            FetchEmpty -> FetchEmpty
            FetchUnavailable -> FetchUnavailable
            is FetchFailure -> response
        }
    }
}
