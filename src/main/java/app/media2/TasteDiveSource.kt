package app.media2

import java.util.concurrent.CancellationException
import sources.lookup.FetchEmpty
import sources.lookup.FetchFailure
import sources.lookup.FetchResult
import sources.lookup.FetchSuccess
import sources.lookup.FetchUnavailable
import sources.lookup.ResponseCache
import sources.net.UriEncoder
import sources.parsing.parseTasteItems

class TasteDiveSource(
    private val http: CachedHttp,
    private val cache: ResponseCache?,
) {

    suspend fun fetchSimilar(
        title: String,
        type: TasteDiveType,
        typeFilter: TasteDiveType?,
        limit: Int,
    ): FetchResult {
        val key = BuildConfig.TASTEDIVE_KEY.ifBlank { return ProviderDefaults.disabledResult() }
        val encoded = UriEncoder.encode("${type.value}:$title")
        val extra = typeFilter?.let { "&type=${it.value}" }.orEmpty()
        // The API key travels in the query string, while the cache key below leaves it out, so a
        // changed key reuses cached responses.
        val url = "https://tastedive.com/api/similar?q=$encoded$extra&info=1&limit=$limit&k=$key"
        // Positive results live 30 days (2,592,000,000 ms), negative ones 7 days (604,800,000 ms).
        val cachePolicy = CachePolicy(
            key = "tastedive:$encoded:$extra:$limit",
            ttlMs = 2_592_000_000L,
            negativeTtlMs = 604_800_000L,
        )
        // Only a success is parsed; the other outcomes pass through unchanged, so a failure keeps
        // its original error.
        return when (val result = http.fetchCached("TasteDive", url, cache, policy = cachePolicy)) {
            is FetchSuccess -> try {
                val colors = (result.value as String).parseTasteItems()
                // An empty list is reported as empty rather than as a success.
                if (colors.isEmpty()) FetchEmpty
                else FetchSuccess(colors)
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops instead of being reported as a
                // parse failure.
                if (e is CancellationException) throw e
                FetchFailure(e, false)
            }
            is FetchEmpty -> FetchEmpty
            is FetchUnavailable -> FetchUnavailable
            is FetchFailure -> result
        }
    }
}
