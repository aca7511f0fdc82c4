package app.cast

/**
 * Last known playback state of a renderer: [positionMs] was read at [startTimeMs]
 * (elapsedRealtime), [duration] is in milliseconds, [volume] in 0..1.
 */
data class PlaybackSnapshot(
    val state: PlayerState = PlayerState.IDLE,
    val positionMs: Long = 0L,
    val startTimeMs: Long = 0L,
    val duration: Long? = null,
    val volume: Float? = null,
) {
    /** The position at [nowMs]: while playing it runs on from [positionMs] at speed 1. */
    fun positionAt(nowMs: Long): Long =
        if (state == PlayerState.PLAYING) positionMs + (nowMs - startTimeMs).coerceAtLeast(0L) else positionMs
}
