package app.skip

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import java.util.concurrent.CancellationException
import org.json.JSONObject

/**
 * AniSkip's skip times of an episode (openings, endings, recaps), keyed by MyAnimeList id and
 * episode number. The length of this file goes with the request, so AniSkip answers with the times
 * of its closest submission; their episode length is the reference.
 */
class AniSkipApi(
    private val client: HttpClient,
    private val resolver: SegmentResolver,
) {
    /** The segments of [episodeNumber]; null when the episode is unknown there or the request fails. */
    suspend fun resolve(anilistId: Int?, malId: Int?, episodeNumber: Int?, durationMs: Long): ExternalSkipSelection? {
        val episode = episodeNumber ?: return null
        return try {
            val mal = resolver.resolveMalId(anilistId, malId) ?: return null
            val response = client.get("https://api.aniskip.com/v2/skip-times/$mal/$episode") {
                TYPES.keys.forEach { parameter("types[]", it) }
                parameter("episodeLength", durationMs / 1000.0)
            }
            if (response.status.value !in 200..299) return null
            parse(response.bodyAsText())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    private fun parse(body: String): ExternalSkipSelection? {
        val json = JSONObject(body)
        if (!json.optBoolean("found")) return null
        val results = json.optJSONArray("results") ?: return null
        var referenceMs: Long? = null
        val segments = (0 until results.length()).mapNotNull { i ->
            val item = results.optJSONObject(i) ?: return@mapNotNull null
            val kind = TYPES[item.optString("skipType")] ?: return@mapNotNull null
            val interval = item.optJSONObject("interval") ?: return@mapNotNull null
            val startMs = (interval.optDouble("startTime") * 1000).toLong()
            val endMs = (interval.optDouble("endTime") * 1000).toLong()
            item.optDouble("episodeLength").takeIf { !it.isNaN() && it > 0 }?.let { referenceMs = (it * 1000).toLong() }
            if (startMs < 0L || endMs <= startMs) null else SkipSegment(startMs, endMs, kind)
        }.sortedBy { it.startMs }
        return ExternalSkipSelection(segments = segments, referenceDurationMs = referenceMs, origin = "AniSkip")
    }

    private companion object {
        /** AniSkip's skip types and the chapters they mark; mixed openings and endings count as theirs. */
        val TYPES = mapOf(
            "op" to ChapterId.OPENING,
            "mixed-op" to ChapterId.OPENING,
            "ed" to ChapterId.ENDING,
            "mixed-ed" to ChapterId.ENDING,
            "recap" to ChapterId.RECAP,
        )
    }
}
