/*
 * Handles picking a device in the cast sheet. Choosing the device already held in castStatus only
 * closes the sheet. Any other choice captures the current position and play state, pauses the
 * local player and starts PlaybackStartLambda in a coroutine on scope. When already casting, the
 * position comes from the remote view model's snapshot; otherwise it comes from the local
 * ExoPlayer.
 */
package app.player

import android.os.SystemClock
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.episode.EpisodeStreamResolver
import app.cast.CastState
import app.cast.ErrorState
import app.cast.PlaybackSnapshot
import app.cast.ItemRecord
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


internal class CastToRemoteAction(
    val sheetVisibility: MutableTransitionState<Boolean>,
    val player: ExoPlayer,
    val isCasting: Boolean,
    val activity: StreamPlayerActivity,
    val scope: CoroutineScope,
    val castStatus: MutableState<CastState?>,
    val video: MutableState<VetroVideo?>,
    val mediaId: String?,
    val mediaTitle: String?,
    val identity: PlaybackIdentity?,
    val episode: Int,
    val autoplay: Boolean,
    val sourceIndex: MutableIntState,
    val castTarget: MutableState<*>,
    val episodeStreamResolver: EpisodeStreamResolver,
) : (ItemRecord) -> Unit {
    override fun invoke(selectedDevice: ItemRecord) {
        // Only an ErrorState carries a device here; any other status, or a null status, yields a
        // null id.
        val activeDeviceId = (castStatus.value as? ErrorState)?.device?.id
        if (activeDeviceId == selectedDevice.id) {
            sheetVisibility.targetState = false
            return
        }

        // This is read before playWhenReady is cleared below, so the start step learns whether
        // playback was running before the switch.
        val wasPlayingBeforeSwitch = player.playWhenReady
        val resumePosition = if (isCasting) {
            (activity.remoteViewModel().playbackPosition.value as PlaybackSnapshot).positionAt(SystemClock.elapsedRealtime())
        } else {
            // Clamped so that an unset or negative position becomes 0.
            player.currentPosition.coerceAtLeast(0L)
        }
        player.playWhenReady = false
        scope.launch {
            // video.value is read when the coroutine runs, not at the click. If it is null then,
            // the coroutine returns without starting anything and the local player stays paused. A
            // null mediaId or mediaTitle becomes an empty string, and a null identity becomes a
            // default PlaybackIdentity.
            PlaybackStartLambda(
                activity,
                selectedDevice,
                video.value ?: return@launch,
                resumePosition,
                sheetVisibility,
                wasPlayingBeforeSwitch,
                player,
                mediaId.orEmpty(),
                mediaTitle.orEmpty(),
                identity ?: PlaybackIdentity(),
                episode,
                autoplay,
                sourceIndex,
                castTarget,
                episodeStreamResolver,
            ).run()
        }
    }
}
