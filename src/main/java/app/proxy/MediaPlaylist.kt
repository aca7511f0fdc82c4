package app.proxy

import kotlin.ranges.LongRange

data class MediaPlaylist(
    val segments: ArrayList<Segment>,
    val initUrl: String?,
    val initByteRange: LongRange?,
    val endList: Boolean,
) {
    /** Index of the last segment starting at or before [timeMs], clamped to the segment indices. */
    fun segmentIndexAt(timeMs: Long): Int {
        // An empty list yields 0, which is not a valid index into it.
        if (segments.isEmpty()) return 0
        // Stays -1 when every segment starts after timeMs, and the clamp below then turns it into
        // 0.
        var index = -1
        for (i in segments.indices.reversed()) {
            if (segments[i].startMs <= timeMs) {
                index = i
                break
            }
        }
        return index.coerceIn(0, segments.lastIndex)
    }
}
