/*
 * Fetches OMDb data for one IMDb id through CachedHttp under a week-long cache policy and parses
 * the body into OmdbRatings, turning parse failures into ErrorResult.
 */
package app.media2

import java.util.concurrent.CancellationException
import sources.json.parseOmdbRatings
import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import com.phnem.vetro.BuildConfig

class OmdbSource(
    private val http: CachedHttp,
    private val cache: RateLimiter?,
) {
    suspend fun fetchRatings(imdbId: String): ApiResult<OmdbRatings> {
        // A blank build key returns from the whole method before any request is built.
        val key = BuildConfig.OMDB_KEY.ifBlank { return ProviderDefaults.disabledResult() }
        val url = "https://www.omdbapi.com/?i=$imdbId&apikey=$key"
        // 604_800_000 ms is 7 days, keyed only by the IMDb id.
        val cachePolicy = CachePolicy(
            key = "omdb:$imdbId",
            ttlMs = 604_800_000L,
        )
        return when (val result = http.fetch("OMDb", url, cache, policy = cachePolicy)) {
            is ApiResponse -> try {
                val ratings = (result.data as String).parseOmdbRatings()
                // A body that parses to null is reported as Empty, not as an error.
                if (ratings == null) Empty
                else ApiResponse(ratings)
            } catch (e: Exception) {
                // Rethrown so coroutine cancellation propagates instead of becoming an
                // ErrorResult.
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }
}
