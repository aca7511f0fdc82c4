/*
 * Draws the stream player's screen in Compose over a media3 ExoPlayer, and turns the player's
 * track groups into the options that its audio and subtitle sheets list. PlayerContent keeps the
 * screen's state in two ways. A player listener refreshes play state, buffering, duration and the
 * track lists on each batch of events, and a loop polls position and buffered position. Both hand
 * their values to app.player3's PlayerScreen, which draws the controls. selectTrack and
 * getTrackLanguage find a group by its index into all of currentTracks.groups, which is the same
 * index that audioOptions and subtitleOptions record. The quality and renderer sheets stay
 * composed while their MutableTransitionState is shown or still animating out.
 */
@file:JvmName("PlayerUi")

package app.player

import androidx.annotation.OptIn
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.cast.ItemRecord
import app.devices.CastState
import app.language.OpenSubtitlesUi
import app.language.SubtitleOffer
import app.language.WhisperUiState
import app.player3.AudioTrackOption
import app.player3.FitMode
import app.player3.PinchState
import app.player3.PlayerScreen
import app.player3.QualitySheet
import app.player3.RendererSheet
import app.player3.SkipUndoOffer
import app.player3.SubtitleOption
import app.player3.findActivity
import app.player3.isRussian
import app.player3.toggleOrientation
import com.example.myapplication.media.source.VetroVideo
import kotlinx.coroutines.delay

/**
 * The cast of the player screen: the renderers found ([devices]), the one playing ([connected]), the pick of one
 * ([onPick], which hands the episode to it) and the cast sheet's [sheet].
 */
class RemoteSurface(
    val devices: List<ItemRecord>,
    val connected: ItemRecord?,
    val onPick: (ItemRecord) -> Unit,
    val sheet: MutableTransitionState<Boolean>,
)

/** Selects track [trackIndex] of the player's track group [groupIndex] (a text track: its subtitles show). */
fun selectTrack(player: ExoPlayer, groupIndex: Int, trackIndex: Int) {
    /**
     * An index that is out of range for the current groups returns without changing anything. This
     * can happen when the tracks have changed since the options were built.
     */
    val group = player.currentTracks.groups.getOrNull(groupIndex) ?: return
    /**
     * The track type is enabled again so that a type switched off earlier does not keep the
     * override from taking effect. setOverrideForType replaces any override already set for this
     * group's type, so only one track of the type is forced at a time.
     */
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
        .setTrackTypeDisabled(group.type, false)
        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
        .build()
}

/** The language of track [trackIndex] of the player's track group [groupIndex]; null when it has none. */
fun getTrackLanguage(player: ExoPlayer, groupIndex: Int, trackIndex: Int): String? =
    player.currentTracks.groups.getOrNull(groupIndex)?.getTrackFormat(trackIndex)?.language

/** The audio tracks of [tracks] as the player's audio sheet lists them. */
private fun audioOptions(tracks: Tracks): List<AudioTrackOption> =
    tracks.groups.withIndex().filter { it.value.type == C.TRACK_TYPE_AUDIO }.flatMap { (groupIndex, group) ->
        (0 until group.length).map { trackIndex ->
            val format = group.getTrackFormat(trackIndex)
            // When the format has no id, the id becomes "group:track". The label falls back from
            // label to language and then to the 1-based track number, so a second track with
            // neither label nor language shows "2".
            AudioTrackOption(
                groupIndex, trackIndex, format.id ?: "$groupIndex:$trackIndex",
                format.label ?: format.language ?: "${trackIndex + 1}", null, group.isTrackSelected(trackIndex),
            )
        }
    }

/** The player's subtitle tracks, an "off" entry first, and the OpenSubtitles [offers] after them. */
private fun subtitleOptions(player: Player, offers: OpenSubtitlesUi, russian: Boolean): List<SubtitleOption> {
    // withIndex comes before the filter, so each groupIndex stays the group's position among all
    // groups. This is the index that selectTrack and getTrackLanguage expect.
    val tracks = player.currentTracks.groups.withIndex().filter { it.value.type == C.TRACK_TYPE_TEXT }
    // A group counts as selected when any of its tracks is selected. This decides whether the
    // "off" entry shows as chosen.
    val anySelected = tracks.any { it.value.isSelected }
    // The "off" entry is marked selected exactly when no text group has a selected track.
    val off = SubtitleOption("off", if (russian) "Выкл." else "Off", !anySelected, isOff = true)
    val embedded = tracks.flatMap { (groupIndex, group) ->
        (0 until group.length).map { trackIndex ->
            val format = group.getTrackFormat(trackIndex)
            // Ids take the form "group:track", so track 0 of group 3 is "3:0". The label follows
            // the same fallback as the audio options.
            SubtitleOption(
                "$groupIndex:$trackIndex", format.label ?: format.language ?: "${trackIndex + 1}", group.isTrackSelected(trackIndex),
                groupIndex, trackIndex,
            )
        }
    }
    // Downloaded offers are never marked selected here and carry their fileId as externalKey. A
    // missing release shows "OpenSubtitles" after the language.
    val external = offers.offers.map { offer: SubtitleOffer ->
        SubtitleOption("os:${offer.fileId}", "${offer.language} · ${offer.release ?: "OpenSubtitles"}", false, externalKey = offer.fileId.toString())
    }
    // The order is "off", then the embedded tracks, then the external offers.
    return listOf(off) + embedded + external
}

/** The quality of the rendition playing, a chip that opens the quality sheet ([onClick]) when [enabled]. */
@Composable
fun RenditionTitle(renditions: List<*>, onClick: () -> Unit, enabled: Boolean) {
    // Only the first item counts. A list that is empty or whose first item is not a VetroVideo
    // shows "auto", and an empty quality falls back to the label.
    val playing = renditions.firstOrNull() as? VetroVideo
    Text(
        playing?.quality?.ifEmpty { playing.label } ?: "auto",
        color = Color.White,
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick).padding(8.dp),
    )
}

/** "Playing on <TV>" while a cast is on, with a button that brings playback back to the phone. */
@Composable
fun CastingLabel(remote: RemoteSurface, modifier: Modifier, onReturnToPhone: () -> Unit = {}) {
    // Nothing is drawn unless a renderer is connected, even when the caller asks for the label.
    val device = remote.connected ?: return
    val russian = isRussian()
    // A translucent black panel, so the video under it stays partly visible.
    Column(modifier.background(Color.Black.copy(alpha = 0.6f)).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The device name is quoted with guillemets in Russian and unquoted in English.
        Text(if (russian) "Воспроизводится на «${device.name}»" else "Playing on ${device.name}", color = Color.White)
        Text(
            if (russian) "Вернуть на телефон" else "Back to phone",
            color = Color.White,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.clickable(onClick = onReturnToPhone).padding(8.dp),
        )
    }
}

/**
 * The stream player's screen: the video of [player] in a media3 PlayerView (PlayerViewLambda sets it up), the
 * first commit's player controls (app.player3's PlayerScreen) over it titled [title], and the screen's sheets:
 * qualities of the episode ([renditions], [onSelectRendition]), the renderers of [remote], subtitles. While
 * [casting] the label of the TV stands over it; a [failed] stream offers [onRetry].
 */
@OptIn(UnstableApi::class)
@Composable
fun PlayerContent(
    player: ExoPlayer,
    video: VetroVideo,
    renditions: List<VetroVideo>,
    onSelectRendition: (VetroVideo) -> Unit,
    title: String,
    episode: Int,
    season: Int?,
    episodeLimit: Int?,
    quality: String?,
    sourceIndex: Int?,
    isMovie: Boolean,
    hasPrevious: Boolean,
    hasNext: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit,
    loading: Boolean,
    failed: Boolean,
    onRetry: () -> Unit,
    onCastClick: () -> Unit,
    casting: Boolean,
    offers: OpenSubtitlesUi,
    onOffer: (SubtitleOffer) -> Unit,
    onSubtitle: (SubtitleOption) -> Unit,
    onSubtitleLanguage: (String?, Boolean) -> Unit,
    whisper: WhisperUiState?,
    skipOffers: List<*>,
    onSelectSpeed: (Float) -> Unit,
    onUndo: () -> Unit,
    message: String?,
    onReturnToPhone: () -> Unit,
    remote: RemoteSurface,
    castState: CastState,
    onCastLongClick: () -> Unit,
    onEnterPip: () -> Unit,
    modifier: Modifier,
) {
    // The language is read when composing. The listener captures the value it had when the effect
    // started, and the effect restarts only when player or offers change.
    val russian = isRussian()
    // These states are keyed on player, so passing another player starts them fresh. Fit, speed,
    // audio label and the sheet state below are not keyed and survive such a change.
    var isPlaying by remember(player) { mutableStateOf(player.isPlaying) }
    var isBuffering by remember(player) { mutableStateOf(false) }
    var duration by remember(player) { mutableLongStateOf(0L) }
    var position by remember(player) { mutableLongStateOf(0L) }
    var buffered by remember(player) { mutableLongStateOf(0L) }
    var audioTracks by remember(player) { mutableStateOf(emptyList<AudioTrackOption>()) }
    var subtitles by remember(player) { mutableStateOf(emptyList<SubtitleOption>()) }
    // The fit mode is read in the AndroidView's update block, so changing it re-applies
    // resizeMode.
    var fit by remember { mutableStateOf(FitMode.ORIGINAL) }
    val speed = remember { mutableStateOf(1f) }
    val audioLabel = remember { mutableStateOf<String?>(null) }
    val keepScreenOn = remember { mutableStateOf(true) }
    val pinchState = remember { PinchState() }
    // This stays false until the quality chip or the controls' "more" action opens the sheet.
    val qualitySheet = remember { MutableTransitionState(false) }
    // The listener is re-registered whenever the player or the offers object changes, and the old
    // one is removed in onDispose.
    DisposableEffect(player, offers) {
        val listener = object : Player.Listener {
            // onEvents delivers a batch of events, and every field is recomputed on any event
            // rather than per event type.
            override fun onEvents(player: Player, events: Player.Events) {
                isPlaying = player.isPlaying
                isBuffering = player.playbackState == Player.STATE_BUFFERING
                // While the duration is unknown the player reports the negative C.TIME_UNSET,
                // which is clamped to 0 here.
                duration = player.duration.coerceAtLeast(0L)
                audioTracks = audioOptions(player.currentTracks)
                subtitles = subtitleOptions(player, offers, russian)
            }
        }
        // The subtitle list is built at once because the listener only runs on the next player
        // event. Without this line, new offers would not appear until playback changed.
        subtitles = subtitleOptions(player, offers, russian)
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // The position text and seek bar follow the player twice a second.
    LaunchedEffect(player) {
        // This loop runs until the composable leaves or the player key changes, and either one
        // cancels the coroutine at its delay.
        while (true) {
            position = player.currentPosition
            buffered = player.bufferedPosition
            delay(500L)
        }
    }
    val context = LocalContext.current
    Box(modifier.fillMaxSize().background(Color.Black)) {
        // The factory creates the PlayerView once with its built-in controller off, because
        // PlayerScreen draws the controls. The update block runs again when the state it reads
        // changes.
        AndroidView(
            factory = { PlayerView(it).apply { useController = false } },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                PlayerViewLambda(player, keepScreenOn, 0).invoke(view)
                view.resizeMode = when (fit) {
                    // FIT shows the whole frame with letterboxing.
                    FitMode.ORIGINAL -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                    // ZOOM fills the view and crops the edges of the frame.
                    FitMode.CROP -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            },
        )
        // Position and buffered are passed as lambdas, so the twice-a-second state is read where
        // PlayerScreen calls them rather than in this function's body. The spinner shows while the
        // player buffers or while the caller reports loading.
        PlayerScreen(
            player = player,
            title = title,
            isPlaying = isPlaying,
            isBuffering = isBuffering || loading,
            position = { position },
            buffered = { buffered },
            duration = duration,
            hasPrevious = hasPrevious,
            hasNext = hasNext,
            onPrevious = onPrevious,
            onNext = onNext,
            pinchState = pinchState,
            audioTracks = audioTracks,
            speed = speed.value,
            fit = fit,
            showSkip = false,
            onSkip = {},
            undo = skipOffers.firstOrNull() as SkipUndoOffer?,
            onUndo = onUndo,
            onRotate = { findActivity(context)?.let(::toggleOrientation) },
            onBack = onBack,
            onEnterPip = onEnterPip,
            onSelectSpeed = { PlayerViewLambda(player, speed, 1).invoke(it); onSelectSpeed(it) },
            onSelectAudio = { PlayerViewLambda(player, audioLabel, 2).invoke(it) },
            subtitles = subtitles,
            onSelectSubtitle = onSubtitle,
            onSetFit = { fit = it },
            onMoreClick = { qualitySheet.targetState = true },
            castState = castState,
            onCastClick = onCastClick,
            onCastLongClick = onCastLongClick,
        )
        // The quality chip sits below the top edge, on the right.
        Box(Modifier.align(Alignment.TopEnd).padding(top = 56.dp, end = 16.dp)) {
            // The chip opens the quality sheet only when there is more than one rendition to
            // choose from.
            RenditionTitle(listOf(video), { qualitySheet.targetState = true }, renditions.size > 1)
        }
        // The casting label appears only when both casting is set and the remote has a connected
        // device.
        if (casting) CastingLabel(remote, Modifier.align(Alignment.Center), onReturnToPhone)
        // A message shows on its own whenever it is set. The Retry action is added only for a
        // failed stream.
        if (failed || message != null) {
            Column(
                Modifier.align(Alignment.BottomCenter).padding(24.dp).background(Color.Black.copy(alpha = 0.6f)).padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                message?.let { Text(it, color = Color.White) }
                if (failed) {
                    Text(
                        if (russian) "Повторить" else "Retry",
                        color = Color.White,
                        modifier = Modifier.clickable(onClick = onRetry).padding(8.dp),
                    )
                }
            }
        }
        // currentState stays true until the exit animation finishes, so checking both values keeps
        // the sheet composed while it slides away.
        if (qualitySheet.targetState || qualitySheet.currentState) {
            // Picking a rendition closes the sheet first and then calls onSelectRendition. The
            // trailing lambda only closes the sheet.
            QualitySheet(qualitySheet, renditions, video, russian, { qualitySheet.targetState = false; onSelectRendition(it) }) {
                qualitySheet.targetState = false
            }
        }
        // This works the same way for the renderer sheet. A pick goes straight to remote.onPick,
        // and only the dismiss lambda closes the sheet here.
        if (remote.sheet.targetState || remote.sheet.currentState) {
            RendererSheet(remote.sheet, remote.devices, russian, remote.onPick) { remote.sheet.targetState = false }
        }
    }
}
