/*
 * Fetches the weekly schedule under a three-hour cache entry and turns a successful body into a
 * parsed list. Empty, Missing and ErrorResult from the client pass through unchanged.
 */
package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import com.example.myapplication.network.enrichment.EnrichmentParser
import java.util.concurrent.CancellationException

/**
 * Fetches the AniLibria weekly schedule through the cached HTTP client and parses it; an empty
 * schedule is reported as [Empty].
 */
class ScheduleRepository(
    private val http: CachedHttp,
    private val store: RateLimiter?,
) {
  private companion object {}

  suspend fun fetchSchedule(forceRefresh: Boolean = false): ApiResult<List<AniLibriaScheduleItem>> {
    // The entry lives for 3*60*60*1000 = 10,800,000 ms. forceRefresh goes to the client unchanged.
    val result = http.fetch(
        name = "AniLibria",
        url = "https://anilibria.top/api/v1/anime/schedule/week",
        limiter = store,
        policy = CachePolicy(
            key = "anilibria:schedule:week",
            ttlMs = 3 * 60 * 60 * 1000L,
        ),
        forceRefresh = forceRefresh,
    )
    return when (result) {
      is ApiResponse -> {
        try {
          // ifEmpty maps [] to null, which the elvis turns into Empty.
          EnrichmentParser.parse(result.data).ifEmpty { null }?.let { ApiResponse(it) } ?: Empty
        } catch (e: Exception) {
          // Cancellation is rethrown so coroutine cancellation still propagates. Any other parse
          // failure becomes ErrorResult with false.
          if (e is CancellationException) throw e
          ErrorResult(e, false)
        }
      }
      is Empty -> Empty
      is Missing -> Missing
      is ErrorResult -> result
    }
  }
}
