/*
 * Handles choosing a rendition from the quality list. The chosen quality is written to state and
 * saved through PreferenceSaveJob even when the URL is unchanged. A different URL records the
 * current player, position and video as a handoff, clears the pending seek, the error flag and
 * pending subtitles, and syncs sourceIndex. video.value is replaced last, after all handoff fields
 * are set.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.source.VetroSubtitleTrack
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RenditionSelectionHandler(
    val player: ExoPlayer,
    val quality: MutableState<String?>,
    val scope: CoroutineScope,
    val activity: StreamPlayerActivity,
    val mediaId: String?,
    val mediaTitle: String?,
    val video: MutableState<VetroVideo>,
    val handoffPlayer: MutableState<ExoPlayer?>,
    val handoffPosition: MutableState<Long>,
    val handoffVideo: MutableState<VetroVideo?>,
    val errorVisible: MutableState<Boolean>,
    val renditions: MutableState<List<VetroVideo>>,
    val sourceIndex: MutableIntState,
    val pendingSubtitles: MutableState<List<VetroSubtitleTrack>?>,
    val pendingSeek: MutableLongState,
    val pendingSeekLabel: MutableState<*>,
    val pendingSeekTarget: MutableState<*>,
) : (VetroVideo) -> Unit {
    override fun invoke(rendition: VetroVideo) {
        val playerUrl = rendition.url
        val selectedQuality = rendition.quality
        // A rendition without a quality keeps the previous value.
        quality.value = selectedQuality ?: quality.value
        if (selectedQuality != null) {
            scope.launch(
                block = PreferenceSaveJob(
                    activity,
                    mediaId,
                    mediaTitle,
                    selectedQuality,
                    1,
                ),
            )
        }
        // The same URL means the same stream, so nothing is reloaded.
        if (playerUrl == video.value.url) {
            return
        }
        StreamPlayerActivity.clearPendingSeek(pendingSeek, pendingSeekLabel, pendingSeekTarget)
        handoffPlayer.value = player
        // Clamped to 0 so that a negative or unset position is never stored.
        val resumedFrom = player.currentPosition.coerceAtLeast(0L)
        handoffPosition.value = resumedFrom
        // This is the video being replaced, read before video.value is overwritten.
        val targetVideo = video.value
        handoffVideo.value = targetVideo
        StreamPlayerActivity.updateFlag(errorVisible, false)
        // No match gives -1, which leaves sourceIndex as it was.
        val targetIndex = renditions.value.indexOfFirst { it.url == playerUrl }
        if (targetIndex >= 0) {
            StreamPlayerActivity.selectSourceIndex(targetIndex, sourceIndex)
        }
        pendingSubtitles.value = null
        val externalRemote = rendition.externalSubtitles
        val carryRemote = video.value.externalSubtitles
        // OpenSubtitles tracks loaded for the previous rendition are carried over.
        val orphanRemote = carryRemote.filter { it.id?.startsWith("opensubtitles:") == true }
        // Carried tracks come first, then the rendition's own. For example, old tracks
        // "opensubtitles:1" and "local" with new track "x" give ["opensubtitles:1", "x"].
        // updatedAt gets the current time, so the new value differs from the stored one.
        video.value = rendition.copy(
            externalSubtitles = orphanRemote + externalRemote,
            updatedAt = System.currentTimeMillis(),
        )
    }
}
