package skip

import androidx.media3.common.Player
import app.player3.AutoskipLogger
import app.skip.SkipSeekDecision
import app.skip.SkipSegment
import app.skip.SkipSegmentResolution

/**
 * The skips of one skip session: the segment under the playhead, the automatic skip of each segment
 * (made once, on the attached player), its undo, and the viewer's own skip. A new session key
 * starts with no segment handled.
 */
class SkipTracker {
    private var key: SkipSessionKey? = null
    private var player: Player? = null

    /** Segments skipped or taken back in this session: they are not skipped automatically again. */
    private val handled = mutableSetOf<SkipSegment>()

    fun reset(key: SkipSessionKey) {
        this.key = key
        handled.clear()
    }

    fun attach(key: SkipSessionKey, player: Player) {
        if (this.key != key) reset(key)
        this.player = player
    }

    fun detach(key: SkipSessionKey, player: Player) {
        if (this.key == key && this.player === player) this.player = null
    }

    /** The segment of [timeline] that [positionMs] is in, or null. */
    fun activeSegment(key: SkipSessionKey, timeline: SkipSegmentResolution?, positionMs: Long): SkipSegment? =
        timeline?.segments?.firstOrNull { positionMs >= it.startMs && positionMs < it.endMs }

    /**
     * The automatic skip: the first time playback is in a segment, the attached player jumps to its
     * end and the segment is returned (its skip can be taken back); otherwise null.
     */
    fun autoSkipCandidate(
        key: SkipSessionKey,
        timeline: SkipSegmentResolution,
        positionMs: Long,
        durationMs: Long,
        diagnosticEpisodeKey: String,
    ): SkipSegment? {
        val target = player ?: return null
        if (key != this.key) return null
        val segment = activeSegment(key, timeline, positionMs) ?: return null
        if (!handled.add(segment)) return null
        seekPast(segment, target, timeline, durationMs, diagnosticEpisodeKey)
        return segment
    }

    /** The viewer's skip: [player] jumps to the end of the segment [positionMs] is in. */
    fun skip(
        key: SkipSessionKey,
        timeline: SkipSegmentResolution?,
        positionMs: Long,
        player: Player,
        diagnosticEpisodeKey: String,
        durationMs: Long,
    ) {
        val segment = activeSegment(key, timeline, positionMs) ?: return
        handled.add(segment)
        seekPast(segment, player, timeline, durationMs, diagnosticEpisodeKey)
    }

    /** Takes back the automatic skip of [segment]: [player] goes back to its start and it plays through. */
    fun dismissAutoSkip(key: SkipSessionKey, segment: SkipSegment, player: Player) {
        if (key == this.key) handled.add(segment)
        player.seekTo(segment.startMs)
    }

    private fun seekPast(
        segment: SkipSegment,
        player: Player,
        timeline: SkipSegmentResolution?,
        durationMs: Long,
        diagnosticEpisodeKey: String,
    ) {
        val targetMs = if (durationMs > 0L) segment.endMs.coerceAtMost(durationMs) else segment.endMs
        player.seekTo(targetMs)
        AutoskipLogger.logAutoskip(
            diagnosticEpisodeKey, timeline, durationMs, SkipSeekDecision(segment.kind.name, targetMs), "",
        )
    }
}
