package app.player

import androidx.media3.exoplayer.ExoPlayer
import n6.d0_2

internal class PlayWhenReadyJob(
    private val mode: Int,
    private val player: ExoPlayer,
    private val playWhenReady: Boolean,
) {
    fun run() {
        when (mode) {
            0 -> {
                // Mode 0 only ever calls a0(false), and only when playWhenReady is true.
                if (playWhenReady) (player as d0_2).a0(false)
            }
            else -> {
                // The stored flag holds the inverse of playWhenReady.
                val pause = !playWhenReady
                val impl = player as d0_2
                impl.G1()
                // флаг меняется только при отличии, затем передаётся во внутренний поток плеера
                if (impl.Q != pause) {
                    impl.Q = pause
                    impl.l.x.b(23, if (pause) 1 else 0, 0).b()
                }
            }
        }
    }
}
