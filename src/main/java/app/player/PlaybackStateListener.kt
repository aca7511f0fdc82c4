/*
 * After each batch of player events, pushes into a producer channel whether playback is wanted
 * while the player is in the buffering state (2); trySend drops the value if the channel cannot
 * take it.
 */
package app.player

import androidx.media3.common.Player
import kotlinx.coroutines.channels.ProducerScope

class PlaybackStateListener(
    val producerScope: ProducerScope<Boolean>,
    val player: Player
) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        producerScope.trySend(this.player.playWhenReady && this.player.playbackState == 2)
    }
}
