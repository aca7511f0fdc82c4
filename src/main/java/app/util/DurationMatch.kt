package app.util

import app.skip.ChapterId
import kotlin.math.abs

/**
 * Whether [referenceDurationMs], the length an external source timed its segments against, is the
 * length of this file: they may differ by 2 % of [durationMs], and by at least three seconds.
 */
fun isDurationMatch(durationMs: Long, referenceDurationMs: Long): Boolean {
    if (durationMs <= 0L || referenceDurationMs <= 0L) return false
    val tolerance = maxOf(3_000L, durationMs / 50)
    return abs(durationMs - referenceDurationMs) <= tolerance
}

/**
 * Whether a segment of [kind], timed against [referenceDurationMs] by [origin], fits this file.
 * Openings and recaps are timed from the start, so they fit without a known reference; endings and
 * previews sit near the end and need a matching duration. The player's own source is exact.
 */
fun isDurationMatch(durationMs: Long, referenceDurationMs: Long?, kind: ChapterId, origin: String?): Boolean {
    if (origin == "source") return true
    if (referenceDurationMs == null) return kind == ChapterId.OPENING || kind == ChapterId.RECAP
    return isDurationMatch(durationMs, referenceDurationMs)
}
