package app.player

import android.os.SystemClock
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.remote.CastStatus
import app.cast.ErrorState
import app.cast.PlaybackSnapshot
import com.example.myapplication.media.remote.RemoteDevice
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
    val castStatus: MutableState<CastStatus>,
    val video: MutableState<VetroVideo?>,
    val mediaId: String?,
    val mediaTitle: String?,
    val identity: PlaybackIdentity?,
    val episode: Int,
    val autoplay: Boolean,
    val sourceIndex: MutableIntState,
    val castTarget: MutableState<*>,
    val episodeStreamResolver: EpisodeStreamResolver,
) : (RemoteDevice) -> Unit {
    /**
     * Moves playback to the chosen remote device, starting from the current local or remote
     * position.
     */
    override fun invoke(selectedDevice: RemoteDevice) {
        // The active device id is read only from an ErrorState. Picking that same device again
        // only closes the sheet.
        val activeDeviceId = (castStatus.value as? ErrorState)?.device?.id
        if (activeDeviceId == selectedDevice.id) {
            sheetVisibility.targetState = false
            return
        }

        val playerControl = player as e6.g_2
        val wasPlayingBeforeSwitch = playerControl.n0()
        // While casting, the position is projected from the remote snapshot to the current
        // elapsedRealtime. Otherwise the local position is used, clamped at 0.
        val resumePosition = if (isCasting) {
            (activity.remoteViewModel().playbackState.value as PlaybackSnapshot).positionAt(SystemClock.elapsedRealtime())
        } else {
            (player as n6.d0_2).U0().coerceAtLeast(0L)
        }
        // The play state is read before pausing, so the switch can resume playback only if it was
        // already playing.
        playerControl.a0(false)
        scope.launch(
            block = PlaybackStartLambda(
                activity,
                selectedDevice,
                video.value,
                resumePosition,
                sheetVisibility,
                wasPlayingBeforeSwitch,
                player,
                mediaId,
                mediaTitle,
                identity,
                episode,
                autoplay,
                sourceIndex,
                castTarget,
                episodeStreamResolver,
            ),
        )
    }
}
