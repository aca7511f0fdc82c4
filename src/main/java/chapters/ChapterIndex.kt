package chapters

import media.AudioTrack
import media.Chapter

/**
 * Maps between a position across the whole book and a (track, offset) pair, and finds the chapter
 * at a position. Tracks lie end to end in index order; a track of unknown length counts as 0.
 */
class ChapterIndex(val tracks: List<AudioTrack>, val chapters: List<Chapter>) {
    /** Start of each track across the book. */
    private val trackStarts: LongArray = LongArray(tracks.size).also { starts ->
        var acc = 0L
        tracks.forEachIndexed { i, track ->
            starts[i] = acc
            acc += track.durationMs ?: 0L
        }
    }

    /** The sum of the known track lengths. */
    val totalDurationMs: Long = tracks.sumOf { it.durationMs ?: 0L }

    /** The position across the book of [positionMs] within track [trackIndex]; null for no such track. */
    fun globalPositionOf(trackIndex: Int, positionMs: Long): Long? {
        if (trackIndex !in tracks.indices) return null
        return trackStarts[trackIndex] + positionMs.coerceAtLeast(0L)
    }

    /**
     * The track holding [globalMs] and the offset inside it; a position past the end falls in the
     * last track. Null when there are no tracks.
     */
    fun locate(globalMs: Long): Pair<Int, Long>? {
        if (tracks.isEmpty()) return null
        val target = globalMs.coerceAtLeast(0L)
        var index = 0
        for (i in tracks.indices) {
            if (trackStarts[i] <= target) index = i else break
        }
        return index to (target - trackStarts[index])
    }

    /** The last chapter starting at or before [globalMs]; null before the first chapter. */
    fun chapterAt(globalMs: Long): Chapter? = chapters.lastOrNull { it.startMs <= globalMs }
}
