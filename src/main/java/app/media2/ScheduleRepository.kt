package app.media2

import app.anilist.FetchEmpty
import app.anilist.FetchFailure
import app.anilist.FetchResult
import app.anilist.FetchSuccess
import app.anilist.FetchUnavailable
import app.anilist.ResponseCache
import com.example.myapplication.network.enrichment.EnrichmentParser
import java.util.concurrent.CancellationException

/**
 * Fetches the AniLibria weekly schedule through the cached HTTP client and parses it; an empty
 * schedule is reported as [FetchEmpty].
 */
class ScheduleRepository(
    private val http: CachedHttp,
    private val store: ResponseCache?,
) {
  private companion object

  suspend fun fetchSchedule(forceRefresh: Boolean = false): FetchResult<List<ChunkInfo>> {
    // Cached under a fixed key for 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours; forceRefresh
    // bypasses the cached copy.
    val result = http.fetch(
        source = "AniLibria",
        url = "https://anilibria.top/api/v1/anime/schedule/week",
        cache = store,
        policy = CachePolicy(
            key = "anilibria:schedule:week",
            ttlMillis = 3 * 60 * 60 * 1000L,
        ),
        forceRefresh = forceRefresh,
    )
    return when (result) {
      is FetchSuccess -> {
        try {
          // An empty parsed list becomes FetchEmpty rather than a successful empty result.
          EnrichmentParser.parse(result.value).ifEmpty { null }?.let { FetchSuccess(it) } ?: FetchEmpty
        } catch (e: Exception) {
          // Cancellation is rethrown so coroutine cancellation is never turned into a
          // FetchFailure.
          if (e is CancellationException) throw e
          FetchFailure(e, false)
        }
      }
      is FetchEmpty -> FetchEmpty
      is FetchUnavailable -> FetchUnavailable
      is FetchFailure -> result
    }
  }
}
