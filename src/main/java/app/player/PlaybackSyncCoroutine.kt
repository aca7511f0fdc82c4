/*
 * Once playback has started, sends the current video and source to the cast controller once per
 * url|source pair. stagedIntoLocalKey holds the pair that was last handled, so repeat calls return
 * early. If nothing has been staged yet and the receiver already plays this track key and url, the
 * key is only recorded. Otherwise cast media is loaded from a resume position, with a fallback
 * that resolves another video if the load fails.
 */
package app.player

import android.os.SystemClock
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.myapplication.media.episode.EpisodeStreamResolver
import kotlinx.coroutines.runBlocking
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity

internal suspend fun syncPlaybackState(
    played: Boolean,
    activity: StreamPlayerActivity,
    trackKey: String,
    serverUrl: MutableState<VetroVideo>,
    selectedSource: MutableIntState,
    stagedIntoLocalKey: MutableState<String?>,
    playbackProgress: State<EpisodePlaybackProgress?>,
    episodeId: String,
    requestedTrack: PlaybackIdentity,
    selectedQuality: Int,
    autoQualityEnabled: Boolean,
    player: ExoPlayer,
    onSilentVideoLoad: EpisodeStreamResolver,
) {
    // Nothing is staged before playback has begun.
    if (!played) return
    run {
        // Identifies the current video and source so the same pair is staged only once.
        val progressKey = "${serverUrl.value.url}|${selectedSource.intValue}"
        // For example, url "u" and source 2 give the key "u|2", which stops the work on any later
        // call with the same pair.
        if (stagedIntoLocalKey.value == progressKey) return@run
        val activeMedia = activity.castController().activeMedia.value
        // The receiver already plays this exact track and url, so reloading it would restart the
        // cast.
        if (
            stagedIntoLocalKey.value == null &&
            activeMedia != null &&
            activeMedia.key == trackKey &&
            activeMedia.url == serverUrl.value.url
        ) {
            stagedIntoLocalKey.value = progressKey
            return@run
        }
        // For the same track, the cast position is extrapolated to the current elapsedRealtime.
        // Otherwise the saved progress is used, or 0 when there is none or the episode is watched.
        val resumePositionMs = if (activeMedia?.key == trackKey) {
            activity.castController().playbackPosition.value.positionAt(SystemClock.elapsedRealtime())
        } else {
            playbackProgress.value?.takeUnless { it.isWatched() }?.positionMs ?: 0L
        }
        // Exceptions from loadMedia are swallowed here.
        runCatching {
            activity.castController().loadMedia(
                media = StreamPlayerActivity.buildCastMedia(
                    trackKey = trackKey,
                    trackId = episodeId,
                    requestedTrack = requestedTrack,
                    selectedQuality = selectedQuality,
                    autoQualityEnabled = autoQualityEnabled,
                    player = player,
                    selectedSource = selectedSource,
                    video = serverUrl.value,
                    positionMs = resumePositionMs,
                ),
                // ReaderAction's kind 3: another video of the episode when the renderer refuses this one.
                onLoadFailed = { runBlocking { StreamPlayerActivity.resolveVideo(activity, onSilentVideoLoad, selectedQuality, serverUrl.value, emptySet()) } },
            )
        }
        // The key is recorded even when the load threw, so the same pair is not retried.
        stagedIntoLocalKey.value = progressKey
    }
}
