package app.player

import app.actions.ReaderAction
import androidx.media3.exoplayer.ExoPlayer
import app.cast.ActivityViewModel
import app.cast.ErrorState
import app.cast.NamedItem
import app.cast.PlaybackException
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import episodes.EpisodeRepository
import playback.PlayerControl
import state.CounterState
import state.MutableState2
import app.ui.PlaybackController

class PlaybackStartLambda(
    private val activity: StreamPlayerActivity,
    private val session: NamedItem,
    private val video: VetroVideo,
    private val positionMs: Long,
    private val owner: PlaybackController,
    private val autoPlay: Boolean,
    private val player: ExoPlayer,
    private val sourceKey: String,
    private val sourceTag: String,
    private val identity: PlaybackIdentity,
    private val index: Int,
    private val preferFallback: Boolean,
    private val options: CounterState,
    private val statusFlow: MutableState2,
    private val callback: EpisodeRepository,
) {

    suspend fun run() {
        try {
            // Any PlaybackException from building the source or starting playback skips the status
            // update and the owner call.
            val controller: ActivityViewModel = activity.viewModel()
            val source = StreamPlayerActivity.createPlaybackSource(
                sourceKey,
                sourceTag,
                identity,
                index,
                preferFallback,
                player,
                options,
                video,
                positionMs,
            )

            controller.startPlayback(
                session,
                source,
                ReaderAction(3, activity, callback, video, options),
            )
            // The status value joins the video id and the option count, for example "42|3".
            statusFlow.value = video.id + "|" + options.count()
            // This runs only after startPlayback returns without throwing.
            owner.update(false)
        } catch (e: PlaybackException) {
            // Keep playing unless the view model already reports an error.
            if (autoPlay && !(activity.viewModel().playbackState.value is ErrorState)) {
                (player as PlayerControl).setPlayWhenReady(true)
            }
        }
    }
}
