package app.player

import androidx.media3.exoplayer.ExoPlayer

internal class PlayWhenReadyJob(
    private val mode: Int,
    private val player: ExoPlayer,
    private val playWhenReady: Boolean,
) {
    fun run() {
        when (mode) {
            0 -> {
                // Mode 0 only ever pauses, and only when playWhenReady is true.
                if (playWhenReady) player.playWhenReady = false
            }
            else -> {
                // The stored flag holds the inverse of playWhenReady.
                val pause = !playWhenReady
                // флаг меняется только при отличии, затем передаётся во внутренний поток плеера
                if (player.pauseAtEndOfMediaItems != pause) {
                    player.pauseAtEndOfMediaItems = pause
                }
            }
        }
    }
}
