package app.player

import android.net.Uri
import androidx.media3.exoplayer.ExoPlayer
import app.library.model.MediaType2
import aj.EpisodeRepository
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import o1.e1
import o1.k1_2
import o1.l1_2

/**
 * Bundles the state a stream start needs and forwards it to the current playback session; the
 * player state and the retry path each get their own copy of the same state set.
 */
class StreamStartJob(
    private val streamKey: String,
    private val pageIndex: Int,
    private val identity: PlaybackIdentity,
    private val pageLimit: Int?,
    private val pendingState: e1<Int?>,
    private val callbackState: e1<PlaybackSession?>,
    private val sourceTracks: k1_2,
    private val uriState: e1<Uri?>,
    private val player: ExoPlayer,
    private val scope: CoroutineScope,
    private val selectionState: e1<Any?>,
    private val loadingState: e1<Any?>,
    private val errorState: e1<Any?>,
    private val progressState: e1<Any?>,
    private val activity: StreamPlayerActivity,
    private val label: String,
    private val downloadQueue: EpisodeRepository,
    private val focusState: e1<Any?>,
    private val visibleState: e1<Any?>,
    private val chapterTracks: k1_2,
    private val dialogState: e1<Any?>,
    private val menuState: e1<Any?>,
    private val overlayState: e1<Any?>,
    private val scrollState: e1<Any?>,
    private val bannerState: e1<Any?>,
    private val toastState: e1<Any?>,
    private val holder: l1_2,
    private val pendingIndex: e1<Any?>,
    private val pendingOffset: e1<Any?>,
) {
    /**
     * The episode label is built from the page index, the current source track count and whether
     * the media is a movie.
     */
    fun start() {
        StreamPlayerActivity.Companion
        // A null pending value marks the start as a series start; both the multi-page and
        // next-page flags below stay false otherwise.
        val isSeries = pendingState.value == null
        // Without a registered session nothing starts and no state changes.
        callbackState.value?.let { session ->
            session.start(
                streamKey,
                PlaybackSession.episodeLabel(pageIndex, sourceTracks.h(), identity.mediaType == MediaType2.MOVIE),
                uriState.value,
                isSeries && sourceTracks.h() > 1,
                // a missing or non-positive limit never blocks the next page
                isSeries && pageLimit?.takeIf { it > 0 }.let { limit -> limit == null || sourceTracks.h() < limit },
                PlayerStateArgs(sourceTracks, player, scope, pendingState, selectionState, loadingState, errorState, progressState, activity, label, pageIndex, downloadQueue, focusState, visibleState, chapterTracks, dialogState, menuState, overlayState, scrollState, bannerState, toastState, holder, pendingIndex, pendingOffset),
                RetryArgs(pageLimit, sourceTracks, player, scope, pendingState, selectionState, loadingState, errorState, progressState, activity, label, pageIndex, downloadQueue, focusState, visibleState, chapterTracks, dialogState, menuState, overlayState, scrollState, bannerState, toastState, holder, pendingIndex, pendingOffset),
            )
        }
    }
}
