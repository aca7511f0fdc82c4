package com.example.myapplication.audiobooks.playback

/**
 * What the playback watchdog knows of the current item: its id, whether its position has moved
 * since it started, the last position seen and when it last changed (elapsed realtime), and
 * when the source was last reopened.
 */
class StallState {
    var mediaId: String? = null
    var moved: Boolean = false
    var lastPositionMs: Long = -1L
    var lastChangeAt: Long = 0L
    var lastKickAt: Long = 0L
}

/**
 * The audio output watchdog's state: since when the output has been silent ([Long.MIN_VALUE]
 * while it plays) and when the output was last recreated (elapsed realtime).
 */
class SilenceMonitor {
    var silentSince: Long = Long.MIN_VALUE
    var lastRecreateAt: Long = 0L
}
