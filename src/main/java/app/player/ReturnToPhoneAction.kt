/*
 * Handles the return-to-phone choice. When not casting, it only closes the sheet. Otherwise it
 * stops the remote in a coroutine and resumes the local player from the position it returns.
 */
package app.player

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReturnToPhoneAction(
    val isCasting: Boolean,
    val sheetVisibility: MutableTransitionState<Boolean>,
    val scope: CoroutineScope,
    val activity: StreamPlayerActivity,
    val player: ExoPlayer,
    val castTarget: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        if (!isCasting) {
            sheetVisibility.targetState = false
            return
        }
        // DispatchingSuspendLambda's kind 18: the renderer stops and the phone plays on from where it stood.
        scope.launch {
            // Suspends until the remote has stopped, so the sheet stays open until then.
            val position = activity.castController().stopAndGetPosition(true)
            @Suppress("UNCHECKED_CAST")
            (castTarget as MutableState<Any?>).value = null
            // A position of 0 or less leaves the local player where it is and only resumes
            // playback.
            if (position > 0L) {
                player.seekTo(position)
            }
            player.playWhenReady = true
            sheetVisibility.targetState = false
        }
    }
}
