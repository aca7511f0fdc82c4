package com.example.myapplication.localplayer.ui

import android.app.PictureInPictureParams
import android.content.pm.ActivityInfo
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import app.devices.CastState
import app.player3.ActivityCallback
import app.player3.ActivityContent
import app.player3.LocalPlayerScreen
import app.player3.PlayerSettings
import app.player3.AudioTrackOption
import app.player3.FitMode
import app.player3.PinchState
import app.player3.SkipUndoOffer
import app.player3.PlayerScreen
import kotlinx.coroutines.delay

/** The audio tracks of [tracks] as the player's audio sheet lists them. */
fun audioOptions(tracks: Tracks): List<AudioTrackOption> =
    tracks.groups.withIndex().filter { it.value.type == C.TRACK_TYPE_AUDIO }.flatMap { (groupIndex, group) ->
        (0 until group.length).map { trackIndex ->
            val format = group.getTrackFormat(trackIndex)
            AudioTrackOption(
                groupIndex, trackIndex, format.id ?: "$groupIndex:$trackIndex",
                format.label ?: format.language ?: "${trackIndex + 1}", null, group.isTrackSelected(trackIndex),
            )
        }
    }

/**
 * The offline player's content inside [ActivityContent]'s settings: the title's downloaded
 * episodes on [LocalPlayerScreen] from [index], skipped automatically as [settings] say, with the
 * title's MyAnimeList and AniList ids for its skip segments.
 */
fun downloadedPlayerContent(
    settings: State<PlayerSettings>,
    activity: DownloadedPlayerActivity,
    index: Int,
    malId: Int?,
    anilistId: Int?,
    title: String,
): @Composable () -> Unit = {
    LocalPlayerScreen(
        episodes = activity.episodes,
        startIndex = index,
        seriesId = malId,
        externalId = anilistId,
        autoSkipEnabled = settings.value.autoSkip,
        isForeground = activity.isForeground.value,
        isPip = activity.isPip.value,
        onEnterPip = activity::enterPip,
        onRotate = activity::rotate,
        onBack = { ActivityCallback(activity, 0).invoke() },
        onEpisodeIndexChanged = null,
        seriesTitle = title,
        artworkPath = null,
    )
}

/**
 * A video player's screen: the video of [exo], with the player controls over it; [titleOf] names
 * the playlist item at an index, [undo] offers to take back the skip just made; [castState] shows the
 * cast button, [sheets] are the host's own sheets over the screen.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerContent(
    activity: ComponentActivity,
    exo: ExoPlayer,
    titleOf: (Int) -> String,
    pipParams: () -> PictureInPictureParams,
    undo: SkipUndoOffer? = null,
    onUndo: () -> Unit = {},
    castState: CastState? = null,
    onCastClick: () -> Unit = {},
    onCastLongClick: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    sheets: @Composable () -> Unit = {},
) {
    var isPlaying by remember { mutableStateOf(exo.isPlaying) }
    var isBuffering by remember { mutableStateOf(false) }
    var duration by remember { mutableLongStateOf(0L) }
    var position by remember { mutableLongStateOf(0L) }
    var buffered by remember { mutableLongStateOf(0L) }
    var itemIndex by remember { mutableIntStateOf(exo.currentMediaItemIndex) }
    var aspect by remember { mutableFloatStateOf(0f) }
    var speed by remember { mutableFloatStateOf(1f) }
    var fit by remember { mutableStateOf(FitMode.ORIGINAL) }
    var audioTracks by remember { mutableStateOf(emptyList<AudioTrackOption>()) }
    val pinchState = remember { PinchState() }
    DisposableEffect(exo) {
        val listener = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                isPlaying = player.isPlaying
                isBuffering = player.playbackState == Player.STATE_BUFFERING
                duration = player.duration.coerceAtLeast(0L)
                itemIndex = player.currentMediaItemIndex
                val size = player.videoSize
                aspect = if (size.height > 0) size.width * size.pixelWidthHeightRatio / size.height else 0f
                audioTracks = audioOptions(player.currentTracks)
            }
        }
        exo.addListener(listener)
        onDispose { exo.removeListener(listener) }
    }
    // The position text and seek bar follow the player twice a second.
    LaunchedEffect(exo) {
        while (true) {
            position = exo.currentPosition
            buffered = exo.bufferedPosition
            delay(500L)
        }
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { context ->
                AspectRatioFrameLayout(context).apply { addView(SurfaceView(context).also(exo::setVideoSurfaceView)) }
            },
            modifier = Modifier.fillMaxSize(),
            update = { frame ->
                frame.setAspectRatio(aspect)
                frame.resizeMode = when (fit) {
                    FitMode.ORIGINAL -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                    FitMode.CROP -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            },
        )
        PlayerScreen(
            player = exo,
            title = titleOf(itemIndex),
            isPlaying = isPlaying,
            isBuffering = isBuffering,
            position = { position },
            buffered = { buffered },
            duration = duration,
            hasPrevious = itemIndex > 0,
            hasNext = itemIndex < exo.mediaItemCount - 1,
            onPrevious = { exo.seekToPreviousMediaItem() },
            onNext = { exo.seekToNextMediaItem() },
            pinchState = pinchState,
            audioTracks = audioTracks,
            speed = speed,
            fit = fit,
            showSkip = false,
            onSkip = {},
            undo = undo,
            onUndo = onUndo,
            onRotate = {
                activity.requestedOrientation =
                    if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
            },
            onBack = { activity.finish() },
            onEnterPip = { activity.enterPictureInPictureMode(pipParams()) },
            onSelectSpeed = {
                speed = it
                exo.setPlaybackSpeed(it)
            },
            onSelectAudio = { option ->
                val group = exo.currentTracks.groups[option.groupIndex].mediaTrackGroup
                exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                    .setOverrideForType(TrackSelectionOverride(group, option.trackIndex))
                    .build()
            },
            onSetFit = { fit = it },
            onMoreClick = onMoreClick,
            castState = castState,
            onCastClick = onCastClick,
            onCastLongClick = onCastLongClick,
        )
        sheets()
    }
}
