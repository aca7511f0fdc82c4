package app.media2

import java.util.concurrent.CancellationException
import sources.json.parseOmdbRatings
import sources.lookup.FetchEmpty
import sources.lookup.FetchFailure
import sources.lookup.FetchResult
import sources.lookup.FetchSuccess
import sources.lookup.FetchUnavailable
import sources.lookup.ResponseCache

class OmdbSource(
    private val http: CachedHttp,
    private val cache: ResponseCache?,
) {
    suspend fun fetchRatings(imdbId: String): FetchResult {
        // A blank build key disables the source without any request.
        val key = BuildConfig.OMDB_KEY.ifBlank { return ProviderDefaults.disabledResult() }
        val url = "https://www.omdbapi.com/?i=$imdbId&apikey=$key"
        // Entries are keyed by the IMDb id alone and kept for 7 days (604,800,000 ms).
        val cachePolicy = CachePolicy(
            key = "omdb:$imdbId",
            ttlMs = 604_800_000L,
        )
        return when (val result = http.fetchCached("OMDb", url, cache, policy = cachePolicy)) {
            is FetchSuccess -> try {
                val ratings = (result.value as String).parseOmdbRatings()
                // A null parse means the response held no ratings and becomes empty, not a
                // failure.
                if (ratings == null) FetchEmpty
                else FetchSuccess(ratings)
            } catch (e: Exception) {
                // Cancellation is rethrown so it is not swallowed as a failure.
                if (e is CancellationException) throw e
                FetchFailure(e, false)
            }
            is FetchEmpty -> FetchEmpty
            is FetchUnavailable -> FetchUnavailable
            is FetchFailure -> result
        }
    }
}
