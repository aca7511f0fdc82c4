package app.player

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.coroutines.DispatchingSuspendLambda
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hides the device sheet, or, while casting, launches the work to bring playback back to this
 * device.
 */
internal class ReturnToPhoneAction(
    val isCasting: Boolean,
    val sheetVisibility: MutableTransitionState<Boolean>,
    val scope: CoroutineScope,
    val activity: StreamPlayerActivity,
    val player: ExoPlayer,
    val castTarget: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        // When not casting there is nothing to hand back, so only the sheet closes.
        if (!isCasting) {
            sheetVisibility.targetState = false
            return
        }
        scope.launch(
            block = DispatchingSuspendLambda(
                activity,
                player,
                sheetVisibility,
                castTarget,
                18,
            ),
        )
    }
}
