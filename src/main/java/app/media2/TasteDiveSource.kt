/*
 * Queries TasteDive for titles similar to one title, with an optional type filter and a result
 * limit. The request goes through CachedHttp under a cache policy. The response body is parsed
 * into TasteItem values, and the other ApiResult cases pass through unchanged.
 */
package app.media2

import java.util.concurrent.CancellationException
import android.net.Uri
import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import com.phnem.vetro.BuildConfig
import sources.parsing.parseTasteItems

class TasteDiveSource(
    private val http: CachedHttp,
    private val cache: RateLimiter?,
) {
    /** The build's TasteDive key; blank when the source is disabled. */
    fun apiKey(): String = BuildConfig.TASTEDIVE_KEY

    suspend fun fetchSimilar(
        title: String,
        type: TasteDiveType,
        typeFilter: TasteDiveType?,
        limit: Int,
    ): ApiResult<List<TasteItem>> {
        val key = BuildConfig.TASTEDIVE_KEY.ifBlank { return ProviderDefaults.disabledResult() }
        // The type value and title are encoded together as the single q parameter, so the colon
        // and any spaces are escaped too.
        val encoded = Uri.encode("${type.value}:$title")
        val extra = typeFilter?.let { "&type=${it.value}" }.orEmpty()
        val url = "https://tastedive.com/api/similar?q=$encoded$extra&info=1&limit=$limit&k=$key"
        // The key covers the encoded query, the filter suffix and the limit, so each combination
        // is cached on its own. 2_592_000_000 ms is 30 days, and 604_800_000 ms is 7 days.
        val cachePolicy = CachePolicy(
            key = "tastedive:$encoded:$extra:$limit",
            ttlMs = 2_592_000_000L,
            negativeTtlMs = 604_800_000L,
        )
        return when (val result = http.fetch("TasteDive", url, cache, policy = cachePolicy)) {
            is ApiResponse -> try {
                val colors = (result.data as String).parseTasteItems()
                // An empty parsed list becomes Empty.
                if (colors.isEmpty()) Empty
                else ApiResponse(colors)
            } catch (e: Exception) {
                // Cancellation is rethrown; any other failure, including a cast of non-String
                // data, becomes ErrorResult.
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }
}
