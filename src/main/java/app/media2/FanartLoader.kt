/*
 * Fetches fanart metadata for a media ID through the cached HTTP layer and parses it into
 * FanartImages. A blank API key returns the provider's disabled result before any request. Error,
 * empty and missing results pass through unchanged, and a parse failure becomes an ErrorResult.
 */
package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import com.phnem.vetro.BuildConfig
import java.util.concurrent.CancellationException
import util.ColorMath

class FanartLoader(
    private val http: CachedHttp,
    private val cache: RateLimiter?,
) {
    private val apiKeyProvider: () -> String = {
        BuildConfig.FANART_API_KEY
    }

    suspend fun loadFanartImages(mediaId: String, fullSize: Boolean): ApiResult<FanartImages> {

        val key = apiKeyProvider().takeIf(String::isNotBlank)
            ?: return ProviderDefaults.disabledResult()

        val url = "https://webservice.fanart.tv/v3/$mediaId?api_key=$key"
        // The cache entry is keyed per media ID, and the two lifetimes are 14 days and 3 days in
        // milliseconds.
        val policy = CachePolicy("fanart:$mediaId", 1209600000L, 259200000L)
        val result = http.fetch("Fanart.tv", url, cache, policy = policy, forceRefresh = false)
        return when (result) {
            is ErrorResult -> result
            is ApiResponse -> try {
                ApiResponse(ColorMath.parseFanart(result.data, fullSize))
            } catch (e: Exception) {
                // Cancellation is rethrown so coroutine cancellation is not swallowed into an
                // ErrorResult.
                if (e is CancellationException) {
                    throw e
                }
                ErrorResult(e, false)
            }
            Empty -> Empty
            Missing -> Missing
        }
    }
}
