package app.media2

import java.util.concurrent.CancellationException
import sources.lookup.FetchEmpty
import sources.lookup.FetchFailure
import sources.lookup.FetchResult
import sources.lookup.FetchSuccess
import sources.lookup.FetchUnavailable
import sources.lookup.ResponseCache

/**
 * IntroDB segment timestamps, fetched through the cached HTTP client and kept for 30 days
 * (3 days for negative results). A parse error is returned as a failure instead of thrown.
 */
class IntroDbSegments(private val http: CachedHttp, private val source: ResponseCache) {

    suspend fun fetchSegments(query: String): FetchResult {
        val url = "https://api.introdb.app/segments?" + query
        // 30 days, 3 days
        val policy = CachePolicy("introdb:" + query, 2_592_000_000L, 259_200_000L)

        // Only a success is parsed; empty, unavailable and failure results pass through unchanged.
        return http.fetchCached("IntroDB", url, source, null, policy, false, null).let { result ->
            when (result) {
                is FetchSuccess -> try {
                    val segments = AlreadyEnough.parseSegments(result.value)
                    // A response that parses to no segments is reported as empty, the same as a
                    // negative result.
                    if (segments.isEmpty()) FetchEmpty else FetchSuccess(segments)
                } catch (failure: Exception) {
                    // Cancellation must propagate so the caller's coroutine stops, rather than
                    // being turned into a cached-looking failure.
                    if (failure is CancellationException) throw failure
                    // Any parse error becomes a failure result, so callers never see an exception
                    // from malformed data.
                    FetchFailure(failure, false)
                }
                FetchEmpty -> FetchEmpty
                FetchUnavailable -> FetchUnavailable
                is FetchFailure -> result
            }
        }
    }
}
