package app.media2

import app.anilist.ApiResponse as FetchSuccess
import app.anilist.ApiResult as FetchResult
import app.anilist.Empty as FetchEmpty
import app.anilist.ErrorResult as FetchFailure
import app.anilist.Missing as FetchUnavailable
import app.anilist.RateLimiter as ResponseCache
import com.example.myapplication.localplayer.domain.SkipKind
import java.util.concurrent.CancellationException
import org.json.JSONArray

/**
 * IntroDB segment timestamps, fetched through the cached HTTP client and kept for 30 days
 * (3 days for negative results). A parse error is returned as a failure instead of thrown.
 */
class IntroDbSegments(private val http: CachedHttp, private val source: ResponseCache) {

    suspend fun fetchSegments(query: String): FetchResult<List<ExternalSkipSegment>> {
        val url = "https://api.introdb.app/segments?" + query
        // 30 days, 3 days
        val policy = CachePolicy("introdb:" + query, 2_592_000_000L, 259_200_000L)

        // Only a success is parsed; empty, unavailable and failure results pass through unchanged.
        return http.fetch("IntroDB", url, source, policy = policy).let { result ->
            when (result) {
                is FetchSuccess -> try {
                    val segments = parseSegments(result.data)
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
                is FetchEmpty -> FetchEmpty
                is FetchUnavailable -> FetchUnavailable
                is FetchFailure -> result
            }
        }
    }

    /**
     * The segments of an IntroDB answer: an array of {type, start, end (seconds), confidence,
     * votes, episode_length}; intros open, credits end, recaps and previews as named.
     */
    private fun parseSegments(body: String): List<ExternalSkipSegment> {
        val items = JSONArray(body)
        return (0 until items.length()).mapNotNull { i ->
            val item = items.optJSONObject(i) ?: return@mapNotNull null
            val kind = when (item.optString("type")) {
                "intro" -> SkipKind.ADVANCE_SKIP
                "credits", "outro" -> SkipKind.FILLER
                "recap" -> SkipKind.RECAP
                "preview" -> SkipKind.PREVIEW
                else -> return@mapNotNull null
            }
            ExternalSkipSegment(
                kind = kind,
                startMs = (item.getDouble("start") * 1000).toLong(),
                endMs = (item.getDouble("end") * 1000).toLong(),
                referenceDurationMs = item.optDouble("episode_length").takeIf { !it.isNaN() }?.let { (it * 1000).toLong() },
                confidence = item.optDouble("confidence").takeIf { !it.isNaN() },
                votes = item.optInt("votes", -1).takeIf { it >= 0 },
                source = MetadataSource.INTRODB,
            )
        }
    }
}
