package playback

import androidx.media3.common.Player

/**
 * The sleep timer of the playback service: the player it quietens, and when playback last started
 * or stopped (elapsed realtime), from which its running time is measured.
 */
class SleepTimer(val player: Player) {
    var startTime: Long = 0L
}
