/*
 * Hands the current playback state to the stored PlaybackSession when start is called. The job
 * keeps references to many Compose state holders, the player, a coroutine scope and the resolver.
 * start reads a few of them to build an episode label and two flags, then packs the same holders
 * into PlayerStateArgs and RetryArgs so the session can use them later. The job stores nothing
 * else, so each call to start reads the latest state values.
 */
package app.player

import android.net.Uri
import androidx.media3.exoplayer.ExoPlayer
import app.library.model.MediaType2
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Holds state objects, not their values, so a change made elsewhere after construction is seen by
 * the next start. PlayerStateArgs and RetryArgs get the same holders in the same order, each with
 * a trailing 0; only RetryArgs also gets pageLimit.
 */
class StreamStartJob(
    private val streamKey: String,
    private val pageIndex: Int,
    private val identity: PlaybackIdentity,
    private val pageLimit: Int?,
    private val pendingState: MutableState<Int?>,
    private val callbackState: MutableState<PlaybackSession?>,
    private val sourceTracks: MutableIntState,
    private val uriState: MutableState<Uri?>,
    private val player: ExoPlayer,
    private val scope: CoroutineScope,
    private val selectionState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val activity: StreamPlayerActivity,
    private val label: String,
    private val downloadQueue: EpisodeStreamResolver,
    private val focusState: MutableState<Any?>,
    private val visibleState: MutableState<Any?>,
    private val chapterTracks: MutableIntState,
    private val dialogState: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val overlayState: MutableState<Any?>,
    private val scrollState: MutableState<Any?>,
    private val bannerState: MutableState<Any?>,
    private val toastState: MutableState<Any?>,
    private val holder: MutableLongState,
    private val pendingIndex: MutableState<Any?>,
    private val pendingOffset: MutableState<Any?>,
) {
    fun start() {
        StreamPlayerActivity.Companion
        // Both flags passed to start are false whenever pendingState holds a value, whatever the
        // track count or limit.
        val isSeries = pendingState.value == null
        // Nothing runs if no session is stored. Example for the fifth argument: pageLimit 5 with
        // sourceTracks 3 gives true and with 5 gives false; pageLimit 0 or null gives true. The
        // fourth argument is true only for a series with more than one source track.
        callbackState.value?.let { session ->
            session.start(
                streamKey,
                PlaybackSession.episodeLabel(pageIndex, sourceTracks.intValue, identity.mediaType == MediaType2.MOVIE),
                uriState.value,
                isSeries && sourceTracks.intValue > 1,
                // a missing or non-positive limit never blocks the next page
                isSeries && pageLimit?.takeIf { it > 0 }.let { limit -> limit == null || sourceTracks.intValue < limit },
                PlayerStateArgs(sourceTracks, player, scope, pendingState, selectionState, loadingState, errorState, progressState, activity, label, pageIndex, downloadQueue, focusState, visibleState, chapterTracks, dialogState, menuState, overlayState, scrollState, bannerState, toastState, holder, pendingIndex, pendingOffset, 0),
                RetryArgs(pageLimit, sourceTracks, player, scope, pendingState, selectionState, loadingState, errorState, progressState, activity, label, pageIndex, downloadQueue, focusState, visibleState, chapterTracks, dialogState, menuState, overlayState, scrollState, bannerState, toastState, holder, pendingIndex, pendingOffset, 0),
            )
        }
    }
}
