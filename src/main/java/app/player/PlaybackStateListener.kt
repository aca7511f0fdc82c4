package app.player

import app.engine.AdapterObserver
import app.engine.AudioPlayer
import app.engine.PlayerEvent
import kotlinx.coroutines.channels.ProducerScope

class PlaybackStateListener(
    val producerScope: ProducerScope<Boolean>,
    val player: AudioPlayer
) : AdapterObserver {
    /**
     * Ignores the event arguments and reads the captured player; emits true only while
     * play-when-ready is set and the playback state equals 2. trySend drops the value rather than
     * suspending if the channel cannot take it.
     */
    override fun onPlaybackStateChanged(player: AudioPlayer, event: PlayerEvent) {
        producerScope.trySend(this.player.getPlayWhenReady() && this.player.getPlaybackState() == 2)
    }
}
