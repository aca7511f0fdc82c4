/*
 * Each callback first checks current, which compares the shared video state with the url and
 * updatedAt captured at construction, so a listener left on a replaced player does nothing.
 * Reaching READY runs a one-time handoff latched by readyState, an error reopens that latch, and
 * the position is saved whenever playback stops.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.Language
import app.playback.RetryPolicy
import app.player3.isRussian
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.source.VetroSubtitleTrack
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The stream player's listener of one player (of the video [videoUrl] as it was at [videoUpdatedAt]): once the
 * player is ready the player it replaced is released and a seek that waited for it is made; buffering and a
 * failed stream show on the screen's states. Events of a player whose video was replaced meanwhile change nothing.
 */
internal class PlayerListener(
    private val resumePosition: MutableState<Long>,
    private val readyState: MutableState<Boolean?>,
    private val player: ExoPlayer,
    private val activity: StreamPlayerActivity,
    private val retryPolicy: RetryPolicy,
    private val handoffPlayer: MutableState<ExoPlayer?>,
    private val errorMessage: MutableState<String?>,
    private val buffering: MutableState<Boolean>,
    private val video: MutableState<VetroVideo>,
    private val controlsVisible: MutableState<Boolean>,
    private val overlayState: MutableState<*>,
    private val videoUrl: String,
    private val videoUpdatedAt: Long,
    private val scope: CoroutineScope,
    private val isCasting: Boolean,
    private val startIndex: Int?,
    private val subtitleUrl: MutableState<String?>,
    private val mediaId: String?,
    private val episode: Int,
    private val sourceIndex: MutableIntState,
    private val audioLanguage: MutableState<String?>,
    private val playbackSpeed: MutableState<Float?>,
    private val locked: MutableState<Boolean>,
    private val trackIndex: MutableIntState,
    private val subtitleTracks: MutableState<List<VetroSubtitleTrack>>,
    private val fullscreen: MutableState<Boolean>,
    private val muted: MutableState<Boolean>,
    private val episodeStreamResolver: EpisodeStreamResolver,
    private val statusState: MutableState<*>,
    private val pendingSeek: MutableLongState,
    private val pendingSeekLabel: MutableState<*>,
    private val pendingSeekTarget: MutableState<*>,
) : Player.Listener {

    // Both values must match, so the same URL reloaded with a new updatedAt counts as a different
    // video and retires this listener.
    private val current: Boolean get() = video.value.url == videoUrl && video.value.updatedAt == videoUpdatedAt

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (!current) return
        // This is set on every state change, so moving from BUFFERING to READY, ENDED or IDLE
        // clears it.
        buffering.value = playbackState == Player.STATE_BUFFERING
        // A readyState of true means the handoff already ran, so a later READY after rebuffering
        // stops here; null or false let the handoff run.
        if (playbackState != Player.STATE_READY || readyState.value == true) return
        readyState.value = true
        errorMessage.value = null
        // The player this one replaced plays no more.
        handoffPlayer.value?.takeIf { it !== player }?.release()
        // The identity check keeps the player that just became ready from being released; the
        // reference is dropped either way.
        handoffPlayer.value = null
        // A negative value means no seek is waiting; for example, 90000 seeks to 90 seconds, since
        // seekTo takes milliseconds.
        if (pendingSeek.longValue >= 0L) {
            player.seekTo(pendingSeek.longValue)
            StreamPlayerActivity.clearPendingSeek(pendingSeek, pendingSeekLabel, pendingSeekTarget)
        }
        // A null speed leaves the player's own speed in place; the volume is 0 when muted and 1
        // otherwise.
        playbackSpeed.value?.let { player.setPlaybackSpeed(it) }
        player.volume = if (muted.value) 0f else 1f
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Any stop counts, such as a pause, a stall or the end of the stream; the saved position
        // is clamped at 0.
        if (current && !isPlaying) resumePosition.value = player.currentPosition.coerceAtLeast(0L)
    }

    override fun onPlayerError(error: PlaybackException) {
        if (!current) return
        buffering.value = false
        // Setting false rather than true reopens the ready latch, so a later READY runs the
        // handoff again. The controls are shown so the user sees the error, and the message names
        // the Media3 error code in Russian or English, as isRussian decides.
        readyState.value = false
        controlsVisible.value = true
        errorMessage.value = if (isRussian()) "Не удалось воспроизвести поток (${error.errorCodeName})"
        else "The stream could not be played (${error.errorCodeName})"
    }
}
