package playback

import androidx.media3.common.Player

/**
 * The sleep timer of the playback service: the player it quietens, when playback last started or
 * stopped (elapsed realtime), from which its running time is measured, and the playback time left
 * ([remainingMs], negative while off). Over its last [FADE_MS] the volume goes down; at the end the
 * book pauses.
 */
class SleepTimer(val player: Player) {
    var startTime: Long = 0L
    var remainingMs: Long = -1L

    /** Counts the playback since the last tick at [now]; returns the time left. */
    fun tick(now: Long): Long {
        if (remainingMs >= 0L && player.isPlaying) {
            remainingMs = (remainingMs - (now - startTime)).coerceAtLeast(0L)
            if (remainingMs == 0L) {
                player.pause()
                remainingMs = -1L
            } else {
                player.volume = (remainingMs.toFloat() / FADE_MS).coerceAtMost(1f)
            }
        }
        startTime = now
        return remainingMs
    }

    private companion object {
        const val FADE_MS = 10_000L
    }
}
