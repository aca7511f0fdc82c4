/*
 * Answers ID lookups against an anime ID index that is fetched through the cached HTTP client,
 * parsed once and then kept in memory. lookup calls loadIndex, which holds a mutex while it checks
 * the stored index, fetches and parses, so concurrent first callers cause a single download. Only
 * a successfully parsed index is stored. An empty, missing or failed fetch is returned as it is,
 * and the next call tries again.
 */
package app.wikidata

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.media2.CachePolicy
import app.media2.CachedHttp
import app.util.AppHelpers
import kotlinx.coroutines.sync.Mutex

class AnimeIdRepository(private val http: CachedHttp, private val cache: RateLimiter) {
    private val mutex = Mutex()
    private var index: AnimeIdIndex? = null

    /**
     * Looks up the trimmed ID, so " 5 " under MAL finds "5". A missing ID, or an index result of
     * Empty or Missing, yields Empty, while an ErrorResult passes through unchanged.
     */
    suspend fun lookup(kind: IdSource, value: String): ApiResult<AnimeIds> {
        val indexResult = loadIndex()
        if (indexResult != null) {
            if (indexResult is ApiResponse) {
                val key = value.trim()
                val found = (indexResult.data as AnimeIdIndex).indexes[kind]?.get(key)
                return if (found != null) ApiResponse(found) else Empty
            }

            if (indexResult is ErrorResult) {
                return indexResult
            }
        }
        return Empty
    }

    // The index is downloaded and parsed once; concurrent callers wait on the mutex.
    private suspend fun loadIndex(): ApiResult<AnimeIdIndex> {
        mutex.lock()
        try {
            index?.let { return ApiResponse(it) }
            // The cache policy is given 14 days and 1 hour, both expressed in milliseconds.
            val fetchResult = http.fetch(
                "anime-lists",
                "https://raw.githubusercontent.com/sample-owner/anime-lists/master/anime-list-mini.json",
                cache,
                policy = CachePolicy(
                    "anime-lists:mini:v1",
                    14L * 24 * 60 * 60 * 1000,
                    60L * 60 * 1000,
                )
            )
            when (fetchResult) {
                is ApiResponse ->
                    try {
                        val result = ApiResponse(AnimeIdIndex(AppHelpers.parseTmdbResults(fetchResult.data as String)))
                        index = result.data
                        return result
                    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        return ErrorResult(e, false)
                    }
                Empty -> return Empty
                Missing -> return Missing
                is ErrorResult -> return fetchResult
            }
        } finally {
            // Unlocking in finally releases waiting callers even when fetching or parsing throws
            // or returns early.
            mutex.unlock()
        }
    }

    companion object
}
