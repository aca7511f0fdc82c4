package app.stats

import android.os.SystemClock
import androidx.media3.common.Player

/** The play time of one player session, and whether its rendition switch jumped two or more qualities. */
data class PlayTimeReport(val playedMs: Long, val largeQualityJump: Boolean?)

/**
 * Counts the time a player plays (a listener of it); [largeQualityJump] says whether the session began with a
 * switch of two or more qualities (null when it was no switch).
 */
class PlayTimeTracker(private val largeQualityJump: Boolean?) : Player.Listener {
    private var playedMs = 0L
    private var playingSince: Long? = null

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (isPlaying) {
            if (playingSince == null) playingSince = now
        } else {
            playingSince?.let { playedMs += now - it }
            playingSince = null
        }
    }

    /** The play time counted so far, and a fresh count from here; null when nothing played. */
    fun flush(): PlayTimeReport? {
        val now = SystemClock.elapsedRealtime()
        playingSince?.let { playedMs += now - it; playingSince = now }
        val played = playedMs
        playedMs = 0L
        return if (played > 0L) PlayTimeReport(played, largeQualityJump) else null
    }
}
