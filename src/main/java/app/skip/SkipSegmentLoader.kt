/*
 * Resolves skip segments for one playback in priority order: the request's exact timestamps
 * clipped to the duration, then stored reference segments whose duration matches, then AniSkip
 * segments merged with non-overlapping preview and recap segments from the source, or else the
 * source's own segments alone. runSafely wraps every source call, so a failure becomes null while
 * cancellation still propagates.
 */
package app.skip

import com.example.myapplication.media.source.VetroTimestamp
import app.util.isDurationMatch
import java.util.concurrent.CancellationException

class SkipSegmentLoader(
    private val aniSkip: AniSkipApi,
    private val source: SkipSegmentSource,
) {

    /**
     * Rethrowing CancellationException keeps coroutine cancellation working; any other exception
     * yields null, and callers then fall back to empty segment lists.
     */
    suspend fun runSafely(block: suspend (SkipSegmentSource) -> ExternalSkipSelection?): ExternalSkipSelection? {
        return try {
            block(source)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun fetchSegments(query: SkipSegmentRequest): SkipSegmentResolution {
        // A zero or negative duration cannot bound clipping, so nothing is resolved.
        if (query.durationMs <= 0L) {
            return SkipSegmentResolution(null, null, emptyList())
        }

        val exactClipped = clipTimestamps(query.durationMs, query.exactTimestamps)
        if (exactClipped.isNotEmpty()) {
            return SkipSegmentResolution(
                referenceDurationMs = query.durationMs,
                origin = query.exactOrigin ?: "source",
                segments = exactClipped
            )
        }

        // Reference segments are kept only where isDurationMatch accepts the requested duration
        // against the stored one for that segment's kind and origin.
        query.reference?.let { reference ->
            val matching = reference.segments.filter { seg ->
                isDurationMatch(query.durationMs, reference.referenceDurationMs, seg.kind, reference.origin)
            }
            val clipped = clipTimestamps(query.durationMs, matching)
            if (clipped.isNotEmpty()) {
                return SkipSegmentResolution(
                    referenceDurationMs = reference.referenceDurationMs,
                    origin = reference.origin,
                    segments = clipped
                )
            }
        }

        // AniSkip is only queried when an AniList or MAL id is known.
        val hasAnimeIdentity = query.anilistId != null || query.malId != null
        val aniSkipResult = if (hasAnimeIdentity) {
            aniSkip.resolve(query.anilistId, query.malId, query.episodeNumber, query.durationMs)
        } else null

        val aniSkipHasSegments = aniSkipResult?.segments?.isNotEmpty() == true

        // With no AniSkip segments, the source's full result is used, and its reference duration
        // falls back to AniSkip's even when AniSkip returned no segments.
        if (!aniSkipHasSegments) {
            val fallbackResult = runSafely { s -> s.getSegments(query) }
            val videoMonitor = fallbackResult?.segments ?: emptyList()
            return SkipSegmentResolution(
                referenceDurationMs = fallbackResult?.referenceDurationMs ?: aniSkipResult?.referenceDurationMs,
                origin = fallbackResult?.origin,
                segments = videoMonitor.sortedBy { it.startMs }
            )
        }

        val supplementResult = runSafely { s -> s.getPreviewAndRecapSegments(query) }
        val supplementSegments = supplementResult?.segments ?: emptyList()
        // Keep only supplementary segments that do not overlap any AniSkip segment.
        val categoryName = supplementSegments.filter { seg ->
            aniSkipResult?.segments?.none { av ->
                seg.startMs < av.endMs && av.startMs < seg.endMs
            } == true
        }

        // Example: an AniSkip segment at 0–90000 and a recap at 60000–120000 overlap, so the recap
        // is dropped; a recap at 90000–120000 only touches it, since the test is strict, and is
        // kept.
        val merged = (categoryName + aniSkipResult?.segments.orEmpty()).sortedBy { it.startMs }
        // The origin names both sources only when at least one supplementary segment survived.
        val origin = if (categoryName.isEmpty()) "AniSkip" else "AniSkip+Anime-Skip"
        return SkipSegmentResolution(
            referenceDurationMs = aniSkipResult?.referenceDurationMs,
            origin = origin,
            segments = merged
        )
    }

    private companion object {
        @JvmStatic
        fun clipTimestamps(durationMs: Long, timestamps: List<VetroTimestamp>): List<SkipSegment> {
            // Negative starts are dropped and ends are capped at the duration: with duration 1000,
            // 900–1200 becomes 900–1000, and 1000–1100 is dropped because its start reaches the
            // duration.
            return timestamps.mapNotNull { timestamp ->
                if (timestamp.startMs < 0L) return@mapNotNull null
                val safeStart = timestamp.startMs
                val safeEnd = timestamp.endMs.coerceAtMost(durationMs)
                if (safeStart >= safeEnd || safeStart >= durationMs) return@mapNotNull null
                SkipSegment(startMs = safeStart, endMs = safeEnd, kind = timestamp.kind)
            }.sortedBy { it.startMs }
        }
    }
}
