/*
 * Sets up one playback session for a player inside a Compose DisposableEffect. It registers the
 * player with the activity, decides whether a rendition switch is a large quality jump, attaches a
 * PlayTimeTracker and a PlayerListener to the ExoPlayer, and publishes a new PlaybackSession. The
 * activity's lastSessionKey, lastVideoUrl and lastQuality carry state from one run of the effect
 * to the next, so each run compares against the previous one before overwriting it. The returned
 * PlayerSession receives the same listeners and session created here.
 */
package app.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.Language
import app.library.model.MediaType2
import app.playback.PlayerContainerAndRetry
import app.playback.RetryPolicy
import app.stats.PlayTimeTracker
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroSubtitleTrack
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import com.phnem.vetro.R
import kotlinx.coroutines.CoroutineScope

internal class PlayerSessionEffect(
    val player: ExoPlayer,
    val activity: StreamPlayerActivity,
    val mediaId: String?,
    val episode: Int,
    val language: Language,
    val identity: PlaybackIdentity,
    val handoffPlayer: MutableState<ExoPlayer?>,
    val video: MutableState<VetroVideo>,
    val sourceIndex: MutableIntState,
    val session: MutableState<PlaybackSession?>,
    val resumePosition: MutableState<Long>,
    val readyState: MutableState<Boolean?>,
    val retryPolicy: RetryPolicy,
    val errorMessage: MutableState<String?>,
    val buffering: MutableState<Boolean>,
    val controlsVisible: MutableState<Boolean>,
    val overlayState: MutableState<*>,
    val scope: CoroutineScope,
    val isCasting: Boolean,
    val startIndex: Int?,
    val subtitleUrl: MutableState<String?>,
    val audioLanguage: MutableState<String?>,
    val playbackSpeed: MutableState<Float?>,
    val locked: MutableState<Boolean>,
    val trackIndex: MutableIntState,
    val subtitleTracks: MutableState<List<VetroSubtitleTrack>>,
    val fullscreen: MutableState<Boolean>,
    val muted: MutableState<Boolean>,
    val episodeStreamResolver: EpisodeStreamResolver,
    val statusState: MutableState<*>,
    val pendingSeek: androidx.compose.runtime.MutableLongState,
    val pendingSeekLabel: MutableState<*>,
    val pendingSeekTarget: MutableState<*>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A pending handoff player is dropped unless it is the player this effect runs for.
        if (handoffPlayer.value !== player) {
            handoffPlayer.value = null
        }
        // The URL and updatedAt are captured now and handed to the listener, so it keeps the
        // values this session started with even after video changes.
        val videoUrl = video.value.url
        val videoUpdatedAt = video.value.updatedAt
        activity.activePlayer = player
        val currentIndex = sourceIndex.intValue
        // For example, mediaId "42", episode 3 and source 0 give "42|3|0"; a null mediaId appears
        // as "null" in the key.
        val playbackSessionKey = "$mediaId|$episode|$currentIndex"
        // This stays null unless every check below passes. It then becomes true for a quality
        // distance of 2 or more and false for a smaller one, so a distance of 1 gives false.
        var shouldForceHlsFmp4: Boolean? = null
        // Within the same session, a switch to another rendition is checked for a large quality jump.
        if (activity.lastSessionKey == playbackSessionKey) {
            val lastRawPath = activity.lastVideoUrl
            if (lastRawPath != null && lastRawPath != video.value.url &&
                activity.lastQuality != null && video.value.quality != null
            ) {
                shouldForceHlsFmp4 = PlayerContainerAndRetry.distance(activity.lastQuality!!, video.value.quality!!) >= 2
            }
        }
        // These are stored only after the comparison above, so the next run compares against this
        // rendition.
        activity.lastSessionKey = playbackSessionKey
        activity.lastVideoUrl = video.value.url
        activity.lastQuality = video.value.quality
        val playTimeTracker = PlayTimeTracker(shouldForceHlsFmp4)
        val forcedHlsVariant = video.value.forcedHlsVariant
        player.addListener(playTimeTracker)
        // The id includes the current time in milliseconds, so each run gets a new id. The icon
        // depends on whether identity is a movie.
        val webViewSession = PlaybackSession(
            activity,
            player,
            "vetro-stream-${System.currentTimeMillis()}",
            if (identity.mediaType == MediaType2.MOVIE) R.drawable.ph_film_slate_fill else R.drawable.ph_television_simple_fill,
            PlayerSessionHelper.fromActivity(activity),
        )
        session.value = webViewSession
        // this.scope is the class's CoroutineScope. The parameter named scope is the
        // DisposableEffectScope and is not passed on.
        val activityStreamPlaybackListener = PlayerListener(
            resumePosition,
            readyState,
            player,
            activity,
            retryPolicy,
            handoffPlayer,
            errorMessage,
            buffering,
            video,
            controlsVisible,
            overlayState,
            videoUrl,
            videoUpdatedAt,
            this.scope,
            isCasting,
            startIndex,
            subtitleUrl,
            mediaId,
            episode,
            sourceIndex,
            audioLanguage,
            playbackSpeed,
            locked,
            trackIndex,
            subtitleTracks,
            fullscreen,
            muted,
            episodeStreamResolver,
            statusState,
            pendingSeek,
            pendingSeekLabel,
            pendingSeekTarget,
        )
        // The tracker and this listener are both added to the same player, so both receive its
        // events.
        player.addListener(activityStreamPlaybackListener)
        return PlayerSession(
            player,
            activityStreamPlaybackListener,
            playTimeTracker,
            webViewSession,
            activity,
            videoUrl,
            language,
            session,
        )
    }
}
