/*
 * Runs one player action chosen by selector. Selector 0 takes a PlayerView, attaches the player,
 * fits the video inside the view and copies the Boolean in keepScreenOn onto it; 2 stores an audio
 * option's label in that state and selects the track; 1 and every other value store a speed there
 * and apply it as the player's playback speed.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import app.player3.AudioTrackOption
import app.player3.selectTrack
import androidx.media3.ui.PlayerView

/** Player view setup and playback control callbacks, selected by [selector]. */
@Suppress("UNCHECKED_CAST")
class PlayerViewLambda(
    val exoPlayer: ExoPlayer,
    val keepScreenOn: MutableState<*>,
    val selector: Int,
) : Function1<Any?, Unit> {
    override fun invoke(factory: Any?) {
        when (selector) {
            0 -> {
                val view = factory as PlayerView
                view.player = exoPlayer
                view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                // For selector 0 the state must hold a Boolean, or this cast fails.
                view.keepScreenOn = keepScreenOn.value as Boolean
            }
            1 -> {
                val speed = factory as Float
                (keepScreenOn as MutableState<Any?>).value = speed
                exoPlayer.playbackParameters = PlaybackParameters(speed)
            }
            2 -> {
                val option = factory as AudioTrackOption
                (keepScreenOn as MutableState<Any?>).value = option.label
                selectTrack(exoPlayer, option)
            }
            else -> {
                val speed = factory as Float
                (keepScreenOn as MutableState<Any?>).value = speed
                exoPlayer.playbackParameters = PlaybackParameters(speed)
            }
        }
    }
}
