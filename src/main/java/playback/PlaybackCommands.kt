package playback

import android.os.Bundle
import androidx.media3.session.SessionCommand

/**
 * The playback service's own commands, which the player sends through its MediaController: the sleep
 * timer (its length in "ms"; 0 turns it off) and skip silence (its "skip_silence_level", 0 off).
 */
object PlaybackCommands {
    val SLEEP_TIMER = SessionCommand("sleep_timer", Bundle.EMPTY)
    val SKIP_SILENCE = SessionCommand("skip_silence", Bundle.EMPTY)
}
