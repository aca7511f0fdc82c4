/*
 * Hands playback back to the phone when a cast session fails. An ErrorState arms
 * castLostPendingResume. A later CastDisconnected with reason CONNECTION_LOST, while armed, stops
 * the cast and seeks the local ExoPlayer to the position the cast had reached. It then resumes
 * playback there and shows a localized toast.
 */
package app.player

import android.widget.Toast
import androidx.media3.exoplayer.ExoPlayer
import app.cast.CastDisconnected
import app.cast.CastState
import app.cast.ErrorReason
import app.cast.ErrorState
import androidx.compose.runtime.MutableState
import com.example.myapplication.media.ui.StreamPlayerActivity

internal suspend fun notifyCastLost(
    activity: StreamPlayerActivity,
    player: ExoPlayer,
    russian: Boolean,
    castState: MutableState<CastState?>,
    castLostPendingResume: MutableState<Boolean>,
    castResumeMs: MutableState<Long?>,
) {
    val cast = castState.value ?: return
    // An error state only arms the flag and does not resume playback yet.
    if (cast is ErrorState) {
        castLostPendingResume.value = true
        return
    }
    // Resumption needs a prior error, a disconnect and the CONNECTION_LOST reason. A disconnect
    // with any other reason, or with no earlier error, leaves playback untouched.
    if (cast is CastDisconnected && castLostPendingResume.value && cast.reason == ErrorReason.CONNECTION_LOST) {
        // The flag is cleared before resuming, so a repeated disconnect emission does not resume a
        // second time.
        castLostPendingResume.value = false
        val savedMs = activity.castController().stopAndGetPosition(false)
        castResumeMs.value = null
        // A saved position of zero or less skips the seek, and the player keeps its own position.
        if (savedMs > 0L) player.seekTo(savedMs)
        player.playWhenReady = true
        val name = cast.device?.name.orEmpty()
        val msg = if (russian) "Связь с «$name» потеряна — продолжаем на телефоне"
        else "Lost “$name” — continuing on the phone"
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }
}
