package app.media2

import java.util.concurrent.CancellationException
import lookup.FetchResult
import lookup.ResponseCache
import util.ColorMath

class FanartLoader(
    private val http: CachedHttp,
    private val cache: ResponseCache?,
) {
    private val apiKeyProvider: () -> String = {
        BuildConfig.FANART_API_KEY
    }

    suspend fun loadFanartImages(mediaId: String, fullSize: Boolean): FetchResult<FanartImages> {

        // A blank or missing API key skips the network call entirely.
        val key = apiKeyProvider().takeIf(String::isNotBlank)
            ?: return disabledResult()

        val url = "https://webservice.fanart.tv/v3/$mediaId?api_key=$key"
        // Cache policy times are in milliseconds: 1209600000 is 14 days and 259200000 is 3 days,
        // keyed per media id.
        val policy = CachePolicy(1209600000L, 259200000L, "fanart:$mediaId")
        val result = http.fetch("Fanart.tv", url, cache, policy = policy, forceRefresh = false)
        return when (result) {
            is lookup.FetchFailure -> result
            is lookup.FetchSuccess -> try {
                lookup.FetchSuccess(ColorMath.parseFanart(result.value, fullSize))
            } catch (e: Exception) {
                // Cancellation must propagate so coroutine cancellation is not reported as a parse
                // failure.
                if (e is CancellationException) {
                    throw e
                }
                lookup.FetchFailure(e, false)
            }
            lookup.FetchEmpty -> lookup.FetchEmpty
            lookup.FetchUnavailable -> lookup.FetchUnavailable
        }
    }
}
