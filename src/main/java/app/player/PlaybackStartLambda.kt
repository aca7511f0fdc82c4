/*
 * Starts playback of one video through the activity's view model, then publishes which video and
 * option were started. The constructor captures all inputs for the single suspend run method. run
 * first builds a media source with buildCastMedia and passes it to startPlayback. It then writes
 * the status state and closes the transition, in that order. Both writes happen only if
 * startPlayback returns normally; a PlaybackException skips them and may resume the local
 * ExoPlayer instead.
 */
package app.player

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.cast.ActivityViewModel
import app.cast.ErrorState
import app.cast.ItemRecord
import app.cast.PlaybackException
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.runBlocking

class PlaybackStartLambda(
    private val activity: StreamPlayerActivity,
    private val session: ItemRecord,
    private val video: VetroVideo,
    private val positionMs: Long,
    private val owner: MutableTransitionState<Boolean>,
    private val autoPlay: Boolean,
    private val player: ExoPlayer,
    private val sourceKey: String,
    private val sourceTag: String,
    private val identity: PlaybackIdentity,
    private val index: Int,
    private val preferFallback: Boolean,
    private val options: MutableIntState,
    private val statusFlow: MutableState<*>,
    private val callback: EpisodeStreamResolver,
) {

    suspend fun run() {
        try {
            val controller: ActivityViewModel = activity.viewModel
            val source = StreamPlayerActivity.buildCastMedia(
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

            // The third argument calls resolveVideo inside runBlocking, so whichever thread
            // invokes it stays blocked until resolveVideo returns.
            controller.startPlayback(
                session,
                source,
                // ReaderAction's kind 3: another video of the episode when the renderer refuses this one.
                { runBlocking { StreamPlayerActivity.resolveVideo(activity, callback, index, video, emptySet()) } },
            )
            // The status becomes the video URL and the option's int joined by a bar, so options 3
            // gives "<url>|3".
            @Suppress("UNCHECKED_CAST")
            (statusFlow as MutableState<Any?>).value = video.url + "|" + options.intValue
            // The transition moves to its false state only after startPlayback succeeds.
            owner.targetState = false
        } catch (e: PlaybackException) {
            // Keep playing unless the view model already reports an error.
            if (autoPlay && !(activity.viewModel.playbackState.value is ErrorState)) {
                // Only PlaybackException is caught here. The local player resumes only when
                // autoPlay is set and the view model's state is not ErrorState; any other
                // exception propagates.
                player.playWhenReady = true
            }
        }
    }
}
