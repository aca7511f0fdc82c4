/*
 * Builds a Compose video-player overlay around an ExoPlayer. PlayerScreen holds all overlay state
 * in remembered values and stacks the gesture surface, the control bars and the settings sheets;
 * the other composables here draw single pieces of it. Touches on the surface go through handleTap
 * (toggle the controls or multi-tap seek), a long press (2x speed while held), pinchToFit, and
 * drags that either preview a seek (horizontal) or feed the VolumeController (vertical).
 * LaunchedEffects time out the controls, the lock hint, the undo offer and the adjust indicator.
 * Seeks from a drag or the seek bar go through updateSeekPosition, which keeps a position for
 * GoBackButton when the jump is long.
 */
package app.player3

import theme.AccentColor as accentColor
import theme.hideSpec
import theme.playerFontFamily
import theme.sheetHideSpec
import theme.sheetShowSpec
import theme.showSpec
import theme.slideInSpec
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.provider.Settings
import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.Audiotrack
import androidx.compose.material.icons.rounded.FastForward
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PictureInPictureAlt
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.ScreenRotation
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material.icons.rounded.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.media3.exoplayer.ExoPlayer
import com.phnem.vetro.R
import app.manga.reader.pinchToFit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.devices.CastState
import app.anime.LoadingIndicator
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Corner size 50 is a percentage, so the shape stays a full pill at any height.
 */
val pillShape = RoundedCornerShape(50)
val iconSizeLarge = 29.dp
/**
 * Also the horizontal inset of the SeekBar track on each side, so the thumb is never clipped at
 * either end.
 */
val iconSizeMedium = 20.dp
/**
 * The SeekBar track thickness and thumb size animate between the idle and active values while the
 * user drags.
 */
val trackHeightIdle = 4.dp
val trackHeightActive = 11.dp
val thumbSizeIdle = 13.dp
val thumbSizeActive = 19.dp

/**
 * Square 44 dp touch target with the icon centred in it; the icon defaults to 22 dp.
 */
@Composable
fun PlayerIconButton(
    painter: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color,
    contentDescription: String?,
    iconSize: Dp = 22.dp
) {
    // A fresh interaction source with a null indication gives the press no ripple or highlight.
    Box(
        modifier = modifier
            .size(44.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(painter, contentDescription, Modifier.size(iconSize), tint = tint)
    }
}

/**
 * Brightness always shows the brightness icon; volume switches to the muted icon once the clamped
 * level reaches 0. For example, a level of 0.374 fills 37.4 % of the bar and prints "37".
 */
@Composable
fun AdjustIndicator(kind: AdjustKind, level: Float, modifier: Modifier = Modifier) {
    // Clamping keeps fillMaxWidth in its valid range and keeps the label between 0 and 100, even
    // if the controller reports something outside 0..1.
    val value = level.coerceIn(0f, 1f)
    val icon = if (kind == AdjustKind.Brightness) {
        R.drawable.ic_player_brightness
    } else if (value <= 0f) {
        R.drawable.ic_player_volume_off
    } else {
        R.drawable.ic_player_volume
    }
    Row(
        modifier = modifier
            .fillMaxWidth(0.7f)
            .clip(pillShape)
            .background(Color.Black.copy(alpha = 0.45f), RectangleShape)
            .padding(horizontal = 22.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(icon), null, Modifier.size(22.dp), tint = Color.White)
        Spacer(Modifier.width(18.dp))
        // The track takes whatever width the icon, spacers and label leave; the inner box fills
        // the clamped fraction of it.
        Box(
            Modifier
                .weight(1f)
                .height(12.dp)
                .clip(pillShape)
                .background(Color.White.copy(alpha = 0.28f), RectangleShape)
        ) {
            Box(
                Modifier
                    .fillMaxHeight(1f)
                    .fillMaxWidth(value)
                    .clip(pillShape)
                    .background(Color.White, RectangleShape)
            )
        }
        Spacer(Modifier.width(18.dp))
        // A fixed, end-aligned width keeps the bar the same length whether the number has one, two
        // or three digits.
        Text(
            text = (value * 100).roundToInt().toString(),
            modifier = Modifier.width(42.dp),
            color = Color.White,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.Medium,
                fontFamily = playerFontFamily
            )
        )
    }
}

/**
 * Pill chip in a settings list; the selected one gets a leading accent dot and a bold accent
 * label.
 */
@Composable
fun OptionChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .pillBorder()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (selected) {
            Box(
                Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(accentColor, RectangleShape)
            )
            Spacer(Modifier.width(10.dp))
        }
        Text(
            text = label,
            color = if (selected) accentColor else Color.White,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                fontFamily = playerFontFamily
            )
        )
    }
}

/**
 * The AUDIO and SPEED categories hand off to their own sheets and return at once, so the chip list
 * below is what SUBTITLES, and any other category, gets. The caller owns visibility and flips its
 * targetState to show or hide the sheet.
 */
@Composable
fun PlayerSheetHost(
    visibility: MutableTransitionState<Boolean>,
    sheet: SettingsCategory,
    audioTracks: List<AudioTrackOption>,
    subtitles: List<SubtitleOption>,
    speed: Float,
    onSelectSpeed: (Float) -> Unit,
    onSelectAudio: (AudioTrackOption) -> Unit,
    onSelectSubtitle: (SubtitleOption) -> Unit,
    onDismiss: () -> Unit
) {
    // The isRussian() result is passed along so the delegated sheet can choose its label language.
    if (sheet == SettingsCategory.AUDIO) {
        AudioTrackSheet(visibility, audioTracks, isRussian(), onSelectAudio, onDismiss)
        return
    }
    if (sheet == SettingsCategory.SPEED) {
        SpeedSheet(visibility, speed, isRussian(), onSelectSpeed, onDismiss)
        return
    }
    // While the list is composed, Back only dismisses the sheet and does not leave the player.
    BackHandler(enabled = true) { onDismiss() }
    val sheetOrigin = TransformOrigin(1f, 0f)
    val labels = when (sheet) {
        SettingsCategory.AUDIO -> audioTracks.map { it.label }
        SettingsCategory.SUBTITLES -> subtitles.map { it.label }
        SettingsCategory.SPEED -> emptyList()
    }
    // indexOfFirst gives -1 when nothing is flagged; coerceAtLeast turns that into 0, so the first
    // chip is highlighted then. An empty list draws no chips at all.
    val selectedIndex = when (sheet) {
        SettingsCategory.AUDIO -> audioTracks.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        SettingsCategory.SUBTITLES -> subtitles.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        SettingsCategory.SPEED -> 0
    }
    Box(Modifier.fillMaxSize()) {
        // Scrim layer: a tap anywhere outside the chips dismisses. It shares the visibility state
        // with the chip layer so both fade in and out together.
        AnimatedVisibility(
            visibleState = visibility,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(sheetShowSpec()),
            exit = fadeOut(sheetHideSpec())
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismiss
                    )
            )
        }
        AnimatedVisibility(
            visibleState = visibility,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(sheetShowSpec()),
            exit = fadeOut(sheetHideSpec())
        ) {
            // Chips are stacked right-aligned and vertically centred with 8 dp gaps.
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.End
            ) {
                // A chip forwards the option at its own index. PlayerScreen closes the sheet after
                // an audio or subtitle pick.
                labels.forEachIndexed { index, label ->
                    OptionChip(label, index == selectedIndex) {
                        when (sheet) {
                            SettingsCategory.AUDIO -> onSelectAudio(audioTracks[index])
                            SettingsCategory.SUBTITLES -> onSelectSubtitle(subtitles[index])
                            SettingsCategory.SPEED -> onDismiss()
                        }
                    }
                }
            }
        }
    }
}

/**
 * derivedStateOf reads the position lambda but only signals a change when the whole second
 * changes. The text therefore recomposes about once a second rather than on every position update.
 */
@Composable
fun PositionText(position: () -> Long, duration: Long) {
    val seconds = remember(position) { derivedStateOf { position() / 1000L } }
    // The position is rounded down to the second before formatting. For example, 65 432 ms gives
    // 65 s and the text "01:05 / …".
    Text(
        text = formatTime(seconds.value * 1000L) + " / " + formatTime(duration),
        color = Color.White,
        style = MaterialTheme.typography.labelLarge.copy(
            fontWeight = FontWeight.Medium,
            fontFamily = playerFontFamily
        )
    )
}

/**
 * The label is also the icon's content description, so it is announced even when showLabel hides
 * the text.
 */
@Composable
fun LabeledIconButton(
    painter: Painter,
    label: String,
    showLabel: Boolean,
    onClick: () -> Unit,
    tint: Color = Color.White
) {
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painter, label, Modifier.size(26.dp), tint = tint)
        if (showLabel) {
            Text(
                text = label,
                color = tint,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge.copy(
                    fontWeight = FontWeight.Medium,
                    fontFamily = playerFontFamily
                )
            )
        }
    }
}

/**
 * Owns every overlay state and wires the gestures, timers and layers together. Callers pass
 * position and buffered as lambdas so only readers that need them re-read on each frame. Optional
 * callbacks (onPrevious, onNext) and castState hide their buttons when null.
 */
@Composable
fun PlayerScreen(
    player: ExoPlayer,
    title: String,
    isPlaying: Boolean,
    isBuffering: Boolean,
    position: () -> Long,
    buffered: () -> Long,
    duration: Long,
    hasPrevious: Boolean,
    hasNext: Boolean,
    onPrevious: (() -> Unit)? = null,
    onNext: (() -> Unit)? = null,
    pinchState: PinchState,
    audioTracks: List<AudioTrackOption>,
    speed: Float,
    fit: FitMode,
    showSkip: Boolean,
    onSkip: () -> Unit,
    undo: SkipUndoOffer?,
    onUndo: () -> Unit,
    onRotate: () -> Unit,
    onBack: () -> Unit,
    onEnterPip: () -> Unit,
    onSelectSpeed: (Float) -> Unit,
    onSelectAudio: (AudioTrackOption) -> Unit,
    subtitles: List<SubtitleOption> = emptyList(),
    onSelectSubtitle: (SubtitleOption) -> Unit = {},
    onSetFit: (FitMode) -> Unit,
    onControlsVisibilityChanged: (Boolean) -> Unit = {},
    onMoreClick: () -> Unit = {},
    castState: CastState? = null,
    onCastClick: () -> Unit = {},
    onCastLongClick: () -> Unit = {}
) {
    // Scope for handleTap's timer jobs; they are cancelled explicitly or when this composable
    // leaves the composition.
    val scope = rememberCoroutineScope()
    var controlsVisible by remember { mutableStateOf(true) }
    // Set by updateSeekPosition to the position before a long jump; while non-null the Go back
    // button is shown.
    val undoPosition = remember { mutableStateOf<Long?>(null) }
    // The effect is keyed on the value, so each new saved position restarts the 5 s window;
    // setting null re-keys it and the branch does nothing.
    LaunchedEffect(undoPosition.value) {
        if (undoPosition.value != null) {
            delay(5000L)
            undoPosition.value = null
        }
    }
    // While true, none of the control layers are composed, the drag detector is not installed, and
    // taps only count toward the unlock hint.
    var locked by remember { mutableStateOf(false) }
    // activeSheet says which sheet to draw; sheetState drives its animation. Opening a sheet sets
    // both, and closing only clears targetState so the exit fade can run.
    val activeSheet = remember { mutableStateOf<SettingsCategory?>(null) }
    val sheetState = remember { MutableTransitionState(false) }
    // True from a SeekBar drag start until its seek, which holds the controls open meanwhile.
    val scrubbing = remember { mutableStateOf(false) }
    // Number of taps made while locked. Each change reshows the unlock hint.
    val lockTaps = remember { mutableStateOf(0) }
    val lockHintVisible = remember { mutableStateOf(false) }
    // Non-null only during a horizontal drag. It holds the drag's base and running target until
    // release.
    val seekPreview = remember { mutableStateOf<SeekPreview?>(null) }
    // activeBurst drives the burst overlay's visibility. shownBurst keeps the last burst so the
    // overlay still has content to draw while it fades out after activeBurst is cleared.
    val activeBurst = remember { mutableStateOf<SeekBurst?>(null) }
    val shownBurst = remember { mutableStateOf<SeekBurst?>(null) }
    // Tap-sequence state for handleTap: the count, the side of the last tap, the position seeks
    // are measured from, and the pending timer job.
    val tapCount = remember { mutableIntStateOf(0) }
    val lastTapForward = remember { mutableStateOf(true) }
    val seekBase = remember { mutableLongStateOf(0L) }
    val tapJob = remember { mutableStateOf<Job?>(null) }
    // True while a long press holds playback at 2x.
    val gestureHint = remember { mutableStateOf(false) }

    val context = LocalView.current.context
    // Built once per context. The system brightness setting (0..255) is scaled to 0..1 and clamped
    // to at least 0.01. For example, 128 gives about 0.502 and 0 gives 0.01; if the setting can't
    // be read, 0.5 is used.
    val controller = remember(context) {
        val window = findActivity(context)?.window
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val brightness = runCatching {
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        }.getOrNull()
        val initialBrightness = if (brightness != null) (brightness / 255f).coerceIn(0.01f, 1f) else 0.5f
        VolumeController(window, audioManager, initialBrightness)
    }
    // Re-keyed whenever the kind or the dragging flag changes, so the indicator hides 800 ms after
    // the last change once no drag is in progress. Nothing is hidden while a drag is still under
    // way.
    LaunchedEffect(controller.activeKind, controller.dragging.value) {
        if (controller.activeKind != null && !controller.dragging.value) {
            delay(800L)
            controller.hide()
        }
    }
    // Hands back to the controller when the screen leaves the composition, so it can undo its
    // adjustments.
    DisposableEffect(controller) {
        onDispose { controller.restore() }
    }
    // Remembers the last non-null kind. The indicator below can then keep its icon and level
    // during the fade-out, after activeKind has already turned null.
    val lastAdjustKind = remember { mutableStateOf(AdjustKind.Brightness) }
    LaunchedEffect(controller.activeKind) {
        controller.activeKind?.let { lastAdjustKind.value = it }
    }
    // The gesture detectors are not restarted when speed changes (their keys are locked, duration
    // and pinchState). They read this holder so that releasing a long press restores the current
    // speed, not the speed from when they started.
    val currentSpeed = rememberUpdatedState(speed)
    // Also fires once on first composition with true.
    LaunchedEffect(controlsVisible) {
        onControlsVisibilityChanged(controlsVisible)
    }
    // Auto-hides the controls after 3 s, but only while playing with no sheet, no scrub, no lock
    // and no drag preview. Any key change restarts or cancels the wait; pausing, for instance,
    // keeps the controls up.
    LaunchedEffect(controlsVisible, isPlaying, activeSheet.value, scrubbing.value, locked, seekPreview.value) {
        if (controlsVisible && isPlaying && activeSheet.value == null && !scrubbing.value && !locked &&
            seekPreview.value == null
        ) {
            delay(3000L)
            controlsVisible = false
        }
    }
    // Each tap while locked re-keys this, so the unlock button stays visible until 2.5 s after the
    // last tap.
    LaunchedEffect(lockTaps.value) {
        if (lockTaps.value > 0) {
            lockHintVisible.value = true
            delay(2500L)
            lockHintVisible.value = false
        }
    }
    // Once the sheet has been told to hide and its animation has settled, the category is dropped
    // so no sheet stays composed.
    LaunchedEffect(sheetState.targetState, sheetState.isIdle) {
        if (!sheetState.targetState && sheetState.isIdle) {
            activeSheet.value = null
        }
    }

    // Single tap toggles the controls; repeated taps on one side seek by 10 s per extra tap.
    fun handleTap(x: Float, width: Int) {
        // Locked taps do nothing but bump the counter that reveals the unlock button.
        if (locked) {
            lockTaps.value = lockTaps.value + 1
            return
        }
        // Any pending single-tap toggle or burst reset is cancelled first, so a new tap can extend
        // the current sequence.
        tapJob.value?.cancel()
        // Without a known duration there is nothing to seek within, so every tap toggles the
        // controls at once and resets the count.
        if (duration <= 0L) {
            tapCount.intValue = 0
            controlsVisible = !controlsVisible
            return
        }
        val forward = x > width / 2f
        // The count keeps growing only while the sequence is alive and the tap lands on the same
        // half as before; a tap on the other half starts over at 1.
        tapCount.intValue =
            if (tapCount.intValue > 0 && forward == lastTapForward.value) tapCount.intValue + 1 else 1
        lastTapForward.value = forward
        // A first tap only arms a 250 ms timer. If no second tap cancels it, the controls toggle
        // and the sequence ends.
        if (tapCount.intValue == 1) {
            tapJob.value = scope.launch {
                delay(250L)
                if (tapCount.intValue == 1) {
                    controlsVisible = !controlsVisible
                }
                activeBurst.value = null
                tapCount.intValue = 0
            }
            return
        }
        // The base is taken once, on the second tap. Later taps add to that same base instead of
        // to wherever the previous seek landed.
        if (tapCount.intValue == 2) {
            seekBase.longValue = player.currentPosition
        }
        // Every tap after the first adds 10 s. For example, three taps on the right half with the
        // base at 60 000 ms give taps = 2 and a seek to 80 000. Two taps on the left from 5 000
        // give -5 000, clamped to 0.
        val taps = tapCount.intValue - 1
        val offset = taps * 10000L * (if (!forward) -1 else 1)
        player.seekTo((seekBase.longValue + offset).coerceIn(0L, duration))
        // Both holders get the burst: activeBurst shows the overlay, and shownBurst keeps drawing
        // it while it fades.
        val burst = SeekBurst(forward, taps)
        activeBurst.value = burst
        shownBurst.value = burst
        // A further tap within 600 ms continues the burst. After that the overlay hides and the
        // next tap counts as a new first tap.
        tapJob.value = scope.launch {
            delay(600L)
            activeBurst.value = null
            tapCount.intValue = 0
        }
    }

    // Three input handlers stack on the surface: tap and long press, pinch-to-fit, then drags. The
    // pointerInput keys restart the detectors when the lock, the duration or pinchState changes,
    // so their closures never use stale values of those.
    val surfaceModifier = Modifier
        .fillMaxSize()
        .pointerInput(locked, duration, pinchState) {
            // onPress waits for release or cancellation. If the press had switched on 2x, the
            // speed goes back to the current chosen one.
            detectTapGestures(
                onPress = {
                    tryAwaitRelease()
                    if (gestureHint.value) {
                        gestureHint.value = false
                        player.setPlaybackSpeed(currentSpeed.value)
                    }
                },
                onLongPress = {
                    if (!locked && duration > 0L && activeSheet.value == null) {
                        // Long press only works when unlocked, with a known duration and no sheet
                        // open. It sets 2x on the player directly and leaves the chosen speed
                        // untouched, so it can be restored afterwards.
                        gestureHint.value = true
                        player.setPlaybackSpeed(2f)
                    }
                },
                onTap = { offset ->
                    if (activeSheet.value == null) {
                        // Taps are ignored while a sheet is open; size.width is this surface's
                        // width in pixels.
                        handleTap(offset.x, size.width)
                    }
                }
            )
        }
        .pinchToFit(pinchState, !locked, onSetFit)
        .pointerInput(locked, duration, pinchState) {
            // While locked the block returns without installing a detector, so drags do nothing;
            // unlocking re-keys it back on.
            if (locked) return@pointerInput
            // The drag's axis and starting x are reset per drag. The axis is decided only once,
            // from the first movement.
            var horizontal: Boolean? = null
            var startX = 0f
            detectDragGestures(
                onDragStart = { offset ->
                    horizontal = null
                    startX = offset.x
                    if (gestureHint.value) {
                        // A press that turns into a drag also ends the 2x long-press speed.
                        gestureHint.value = false
                        player.setPlaybackSpeed(currentSpeed.value)
                    }
                },
                onDragEnd = {
                    seekPreview.value?.let { updateSeekPosition(it.target, player, undoPosition) }
                    seekPreview.value = null
                    controller.endAdjust()
                },
                onDragCancel = {
                    seekPreview.value = null
                    controller.endAdjust()
                },
                onDrag = { change, amount ->
                    if (activeSheet.value != null) return@detectDragGestures
                    change.consume()
                    if (horizontal == null) {
                        // The first movement fixes the axis for the whole drag, and a tie counts
                        // as vertical. For example, a first delta of (3, -5) makes it a
                        // brightness/volume drag.
                        horizontal = abs(amount.x) > abs(amount.y)
                    }
                    if (horizontal == true) {
                        if (duration > 0L) {
                            // The base is fixed at the first horizontal step and the target
                            // accumulates from there. For example, on a 1080 px wide surface with
                            // a 1 200 000 ms duration, a 270 px drag moves the target by +300 000
                            // ms, clamped to 0..duration.
                            val start = seekPreview.value?.base ?: player.currentPosition
                            val current = seekPreview.value?.target ?: start
                            val target = (current + amount.x / size.width * duration).toLong()
                                .coerceIn(0L, duration)
                            // This only updates the preview. onDragEnd commits it through
                            // updateSeekPosition, and onDragCancel discards it; both end any
                            // controller adjustment.
                            seekPreview.value = SeekPreview(start, target, duration)
                        }
                    } else {
                        // Passes whether the drag began on the left half, plus the upward distance
                        // as a fraction of the height (negated because y grows downward). For
                        // example, 200 px up on an 800 px tall surface gives +0.25.
                        controller.adjust(startX < size.width / 2f, -amount.y / size.height)
                    }
                }
            )
        }

    // Children are drawn in order, so later layers sit above earlier ones unless zIndex says
    // otherwise.
    Box(surfaceModifier) {
        // The loading indicator shows even while locked.
        if (isBuffering) {
            LoadingIndicator(Modifier.align(Alignment.Center).size(46.dp), Color.White)
        }
        // While locked, the only control is the unlock button at the right edge, faded in and out
        // with lockHintVisible.
        if (locked) {
            AnimatedVisibility(
                visible = lockHintVisible.value,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .statusBarsPadding()
                    .windowInsetsPadding(WindowInsets.displayCutout)
                    .padding(20.dp),
                enter = fadeIn(showSpec()),
                exit = fadeOut(hideSpec())
            ) {
                // Unlocking hides the hint and brings the controls back at once.
                PlayerIconButton(
                    painter = rememberVectorPainter(Icons.Rounded.LockOpen),
                    onClick = {
                        locked = false
                        lockHintVisible.value = false
                        controlsVisible = true
                    },
                    tint = Color.White,
                    contentDescription = null
                )
            }
        } else {
            seekPreview.value?.let { preview ->
                SeekPreviewLabel(preview, Modifier.align(Alignment.Center))
            }
            // Quick fade in and a slower fade out. The content reads shownBurst, so it still has
            // something to draw once activeBurst is null.
            AnimatedVisibility(
                visible = activeBurst.value != null,
                modifier = Modifier.fillMaxSize(),
                enter = fadeIn(tween(120)),
                exit = fadeOut(tween(280))
            ) {
                shownBurst.value?.let { SeekBurstOverlay(it) }
            }
            AnimatedVisibility(
                visible = controller.activeKind != null,
                modifier = Modifier.align(Alignment.Center),
                enter = fadeIn(showSpec()),
                exit = fadeOut(hideSpec())
            ) {
                // During the fade-out activeKind is already null; lastAdjustKind keeps the icon
                // and level source from flipping.
                val kind = controller.activeKind ?: lastAdjustKind.value
                AdjustIndicator(
                    kind = kind,
                    level = if (kind == AdjustKind.Brightness) controller.brightness else controller.volume
                )
            }
            // Pill shown near the top while the long-press 2x speed is active.
            AnimatedVisibility(
                visible = gestureHint.value,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(top = 72.dp),
                enter = fadeIn(showSpec()),
                exit = fadeOut(hideSpec())
            ) {
                Row(
                    Modifier
                        .clip(pillShape)
                        .background(Color.Black.copy(alpha = 0.45f))
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Icon(Icons.Rounded.FastForward, null, tint = Color.White)
                }
            }
            if (showSkip) {
                SkipButton(
                    onSkip,
                    Modifier
                        .align(Alignment.BottomEnd)
                        .navigationBarsPadding()
                        .padding(end = 16.dp, bottom = 104.dp)
                )
            }
            // Tapping seeks back through updateSeekPosition, which records the spot it leaves if
            // that jump is also long. For example, a jump from 600 000 to 100 000 saves 600 000;
            // going back then saves 100 000, so the button can swap back and forth. zIndex puts it
            // above the other layers.
            undoPosition.value?.let { savedPosition ->
                GoBackButton(
                    onClick = { updateSeekPosition(savedPosition, player, undoPosition) },
                    modifier = Modifier
                        .zIndex(10f)
                        .align(Alignment.BottomStart)
                        .navigationBarsPadding()
                        .padding(start = 16.dp, bottom = 136.dp)
                )
            }
            // undo comes from the caller; its secondsLeft is shown in the button's circle.
            if (undo != null) {
                UndoButton(
                    undo.secondsLeft,
                    onUndo,
                    Modifier
                        .align(Alignment.BottomEnd)
                        .navigationBarsPadding()
                        .padding(end = 16.dp, bottom = 104.dp)
                )
            }
            // Dims the video while the controls are shown.
            AnimatedVisibility(
                visible = controlsVisible,
                modifier = Modifier.fillMaxSize(),
                enter = fadeIn(showSpec()),
                exit = fadeOut(hideSpec())
            ) {
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)))
            }
            // Top bar. The slide offset of minus the full height brings it in from above the
            // screen edge and sends it back there.
            AnimatedVisibility(
                visible = controlsVisible,
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(),
                enter = fadeIn(showSpec()) + slideInVertically(slideInSpec) { -it },
                exit = fadeOut(hideSpec()) + slideOutVertically(hideSpec()) { -it }
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PlayerIconButton(
                        painter = rememberVectorPainter(Icons.AutoMirrored.Rounded.ArrowBack),
                        onClick = onBack,
                        tint = Color.White,
                        contentDescription = null
                    )
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The cast button appears only when the caller passes a cast state.
                    if (castState != null) {
                        CastButton(castState, onCastClick, onCastLongClick)
                    }
                    // Opening a sheet sets the category first and then the animation target; the
                    // host near the end of this Box picks both up.
                    PlayerIconButton(
                        painter = rememberVectorPainter(Icons.Rounded.Audiotrack),
                        onClick = {
                            activeSheet.value = SettingsCategory.AUDIO
                            sheetState.targetState = true
                        },
                        tint = Color.White,
                        contentDescription = null
                    )
                    // The subtitles button shows only when there are subtitle options.
                    if (subtitles.isNotEmpty()) {
                        PlayerIconButton(
                            painter = rememberVectorPainter(Icons.Rounded.Subtitles),
                            onClick = {
                                activeSheet.value = SettingsCategory.SUBTITLES
                                sheetState.targetState = true
                            },
                            tint = Color.White,
                            contentDescription = null
                        )
                    }
                    PlayerIconButton(
                        painter = rememberVectorPainter(Icons.Rounded.Speed),
                        onClick = {
                            activeSheet.value = SettingsCategory.SPEED
                            sheetState.targetState = true
                        },
                        tint = Color.White,
                        contentDescription = null
                    )
                    PlayerIconButton(
                        painter = rememberVectorPainter(Icons.Rounded.MoreVert),
                        onClick = onMoreClick,
                        tint = Color.White,
                        contentDescription = null
                    )
                }
            }
            AnimatedVisibility(
                visible = controlsVisible,
                modifier = Modifier.align(Alignment.Center),
                enter = fadeIn(showSpec()),
                exit = fadeOut(hideSpec())
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(28.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Previous/next buttons appear only when their callbacks exist.
                    // hasPrevious/hasNext false dims them and disables clicks.
                    if (onPrevious != null) {
                        ToggleIconButton(
                            rememberVectorPainter(Icons.Rounded.SkipPrevious),
                            56.dp,
                            32.dp,
                            enabled = hasPrevious,
                            onClick = onPrevious
                        )
                    }
                    // A spacer the size of the play button keeps previous and next in place while
                    // the loading indicator shows.
                    if (isBuffering) {
                        Spacer(Modifier.size(72.dp))
                    } else {
                        // Play and pause go straight to the player; isPlaying from the caller
                        // decides the icon and the action.
                        ToggleIconButton(
                            rememberVectorPainter(if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow),
                            72.dp,
                            48.dp,
                            onClick = { if (isPlaying) player.pause() else player.play() }
                        )
                    }
                    if (onNext != null) {
                        ToggleIconButton(
                            rememberVectorPainter(Icons.Rounded.SkipNext),
                            56.dp,
                            32.dp,
                            enabled = hasNext,
                            onClick = onNext
                        )
                    }
                }
            }
            // Bottom bar, sliding in from below and back out the same way.
            AnimatedVisibility(
                visible = controlsVisible,
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                enter = fadeIn(showSpec()) + slideInVertically(slideInSpec) { it },
                exit = fadeOut(hideSpec()) + slideOutVertically(hideSpec()) { it }
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    PositionText(position, duration)
                    // onDragStart holds the controls open through scrubbing. onSeek converts the
                    // fraction to milliseconds; for example, 0.25 of 1 440 000 ms seeks to 360 000
                    // ms.
                    SeekBar(
                        position = position,
                        buffered = buffered,
                        duration = duration,
                        accent = accentColor,
                        onDragStart = { scrubbing.value = true },
                        onSeek = { fraction ->
                            scrubbing.value = false
                            updateSeekPosition((fraction * duration).toLong(), player, undoPosition)
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Locking also hides the controls; the lock button returns through the
                        // unlock hint.
                        LabeledIconButton(
                            rememberVectorPainter(Icons.Rounded.Lock),
                            if (isRussian()) "Блокировка" else "Lock",
                            true,
                            onClick = {
                                locked = true
                                controlsVisible = false
                            }
                        )
                        LabeledIconButton(
                            rememberVectorPainter(Icons.Rounded.ScreenRotation),
                            if (isRussian()) "Поворот" else "Rotate",
                            true,
                            onClick = onRotate
                        )
                        // The label is the enum constant's name. A tap steps to the next FitMode
                        // in declaration order, and the last one wraps back to the first.
                        LabeledIconButton(
                            rememberVectorPainter(Icons.Rounded.AspectRatio),
                            fit.name,
                            true,
                            onClick = {
                                val modes = FitMode.values()
                                onSetFit(modes[(fit.ordinal + 1) % modes.size])
                            }
                        )
                        // PiP shows its icon only; the label still serves as the content
                        // description.
                        LabeledIconButton(
                            rememberVectorPainter(Icons.Rounded.PictureInPictureAlt),
                            "PiP",
                            false,
                            onClick = onEnterPip
                        )
                    }
                }
            }
            // Clears the category once the sheet rests hidden, which also covers a close that
            // settles without passing through the other effect's keys.
            LaunchedEffect(sheetState.isIdle, sheetState.currentState) {
                if (sheetState.isIdle && !sheetState.currentState) {
                    activeSheet.value = null
                }
            }
            val sheet = activeSheet.value
            // The host stays composed while the sheet is targeted, still shown, or mid-animation,
            // so the exit fade plays before it is removed.
            if (sheet != null && (sheetState.targetState || sheetState.currentState || !sheetState.isIdle)) {
                // Audio and subtitle picks close the sheet after forwarding the choice; the speed
                // callback is passed through unchanged and does not close it.
                PlayerSheetHost(
                    visibility = sheetState,
                    sheet = sheet,
                    audioTracks = audioTracks,
                    subtitles = subtitles,
                    speed = speed,
                    onSelectSpeed = onSelectSpeed,
                    onSelectAudio = { track ->
                        onSelectAudio(track)
                        sheetState.targetState = false
                    },
                    onSelectSubtitle = { option ->
                        onSelectSubtitle(option)
                        sheetState.targetState = false
                    },
                    onDismiss = { sheetState.targetState = false }
                )
            }
        }
    }
}

// Remembers where playback was so a long jump can be undone; short jumps clear it.
fun updateSeekPosition(target: Long, player: ExoPlayer, undoPosition: MutableState<Long?>) {
    val current = player.currentPosition
    // Jumps under 20 s clear the undo offer; longer ones keep the position being left. For
    // example, from 30 000 ms a seek to 45 000 clears it, while a seek to 90 000 stores 30 000.
    // The position is read before seekTo so it is the old one.
    undoPosition.value = if (abs(target - current) < 20000L) null else current
    player.seekTo(target)
}

/**
 * Tap and long press go to separate callbacks. Semantics give the button an accessible name and
 * report the state's enum name.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CastButton(castState: CastState, onClick: () -> Unit, onLongClick: () -> Unit) {
    val russian = isRussian()
    val connected = castState == CastState.CONNECTED
    Box(
        modifier = Modifier
            .size(44.dp)
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick
            )
            .semantics(mergeDescendants = false) {
                contentDescription = if (russian) "Трансляция" else "Cast"
                stateDescription = castState.name
            },
        contentAlignment = Alignment.Center
    ) {
        // The tint depends on the enum's declaration position: ordinals 2 and 3 get the accent at
        // 75 % and at full strength, and every other state stays white.
        val tint = when (castState.ordinal) {
            2 -> accentColor.copy(alpha = 0.75f)
            3 -> accentColor
            else -> Color.White
        }
        // The filled icon appears only when CONNECTED.
        Icon(
            painterResource(if (connected) R.drawable.ph_television_simple_fill else R.drawable.ph_television_simple),
            null,
            Modifier.size(iconSizeLarge),
            tint = tint
        )
        // The ERROR state adds a small dot at the icon's top-right corner.
        if (castState == CastState.ERROR) {
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 9.dp, end = 9.dp)
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFFF5A4F), RectangleShape)
            )
        }
    }
}

/**
 * Only drags move the bar; a plain tap does not seek. While dragging, the thumb follows the
 * finger. After release the dropped fraction is held for a moment so the thumb does not jump back
 * while the player catches up. After that it tracks position()/duration.
 */
@Composable
fun SeekBar(
    position: () -> Long,
    buffered: () -> Long,
    duration: Long,
    accent: Color,
    onDragStart: () -> Unit,
    onSeek: (Float) -> Unit,
    modifier: Modifier
) {
    val density = LocalDensity.current
    val view = LocalView.current
    // Pixel inset used for both the hit mapping and the drawing, so a touch lines up with the
    // drawn thumb.
    val insetPx = with(density) { iconSizeMedium.toPx() }
    val dragging = remember { mutableStateOf(false) }
    val dragFraction = remember { mutableFloatStateOf(0f) }
    val pendingFraction = remember { mutableStateOf<Float?>(null) }
    val hapticStep = remember { mutableIntStateOf(0) }
    // Thickness and thumb grow while dragging and shrink back on release, using the shared show
    // animation spec.
    val trackHeight = animateDpAsState(
        if (dragging.value) trackHeightActive else trackHeightIdle,
        showSpec(),
        label = "seekTrackHeight"
    )
    val thumbSize = animateDpAsState(
        if (dragging.value) thumbSizeActive else thumbSizeIdle,
        showSpec(),
        label = "seekThumbSize"
    )
    // Which fraction wins: the live drag, then the just-released value, then playback progress,
    // then 0 when the duration is unknown. Re-created when duration or the position lambda
    // changes.
    val fraction = remember(duration, position) {
        derivedStateOf {
            val pending = pendingFraction.value
            when {
                dragging.value -> dragFraction.floatValue
                pending != null -> pending
                duration > 0L -> (position().toFloat() / duration).coerceIn(0f, 1f)
                else -> 0f
            }
        }
    }
    // Keeps the released fraction for 1 s, then falls back to the real position. A new pending
    // value or a change of key restarts the wait.
    LaunchedEffect(position, duration, pendingFraction.value) {
        if (pendingFraction.value != null) {
            delay(1000L)
            pendingFraction.value = null
        }
    }
    BoxWithConstraints(
        modifier = modifier
            .height(30.dp)
            .pointerInput(duration) {
                // Maps x onto the inset track and clamps it. For example, with a 1000 px width and
                // a 50 px inset, x = 500 gives 450 / 900 = 0.5, and x = 20 clamps to 0.
                fun fractionAt(x: Float) = ((x - insetPx) / (size.width - 2 * insetPx)).coerceIn(0f, 1f)
                // A finished drag keeps its fraction as pending and reports it through onSeek. A
                // cancelled drag only stops dragging, so no seek is made and the thumb returns to
                // playback position.
                detectDragGestures(
                    onDragStart = { offset ->
                        dragging.value = true
                        dragFraction.floatValue = fractionAt(offset.x)
                        onDragStart()
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    },
                    onDragEnd = {
                        dragging.value = false
                        pendingFraction.value = dragFraction.floatValue
                        onSeek(dragFraction.floatValue)
                    },
                    onDragCancel = { dragging.value = false },
                    onDrag = { change, _ ->
                        change.consume()
                        dragFraction.floatValue = fractionAt(change.position.x)
                    }
                )
            }
    ) {
        // Buffered progress uses the same mapping as playback and is 0 when the duration is
        // unknown.
        val bufferedFraction = if (duration > 0L) (buffered().toFloat() / duration).coerceIn(0f, 1f) else 0f
        val current = fraction.value
        if (dragging.value) {
            hapticStep.intValue = (current * 100).toInt()
        }
        // Dp values are turned into pixels outside the Canvas, using the animated sizes of this
        // frame.
        val trackPx = with(density) { trackHeight.value.toPx() }
        val thumbPx = with(density) { thumbSize.value.toPx() }
        // Three round-capped lines are drawn from the left inset on top of each other: the full
        // track, the buffered part, then the played part in the accent colour. The thumb sits at
        // the played end.
        Canvas(Modifier.fillMaxSize()) {
            val start = insetPx
            val end = size.width - insetPx
            val y = size.height / 2f
            val width = end - start
            drawLine(Color.White.copy(alpha = 0.25f), Offset(start, y), Offset(end, y), trackPx, StrokeCap.Round)
            drawLine(
                Color.White.copy(alpha = 0.45f),
                Offset(start, y),
                Offset(start + width * bufferedFraction, y),
                trackPx,
                StrokeCap.Round
            )
            drawLine(accent, Offset(start, y), Offset(start + width * current, y), trackPx, StrokeCap.Round)
            drawCircle(accent, thumbPx / 2f, Offset(start + width * current, y))
        }
    }
}

/**
 * Shows the target time and its signed distance from the drag's base. For example, base 60 000 and
 * target 45 000 give "00:45" over "−00:15"; a zero change shows "+".
 */
@Composable
fun SeekPreviewLabel(preview: SeekPreview, modifier: Modifier) {
    val target = preview.target
    val delta = target - preview.base
    // A typographic minus sign is used for backward jumps; the magnitude is formatted separately
    // through abs.
    val sign = if (delta >= 0L) "+" else "\u2212"
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.Black.copy(alpha = 0.55f), RectangleShape)
            .padding(horizontal = 22.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = formatTime(target),
            color = Color.White,
            style = MaterialTheme.typography.headlineSmall.copy(
                fontWeight = FontWeight.Bold,
                fontFamily = playerFontFamily
            )
        )
        Spacer(Modifier.height(2.dp))
        Text(
            text = sign + formatTime(abs(delta)),
            color = Color.White.copy(alpha = 0.7f),
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.Medium,
                fontFamily = playerFontFamily
            )
        )
    }
}

/**
 * Covers the full screen but tints only the half on the burst's side. Each step stands for 10 s,
 * so 3 steps read "30 seconds".
 */
@Composable
fun SeekBurstOverlay(burst: SeekBurst, modifier: Modifier = Modifier) {
    val seconds = burst.steps * 10000L / 1000
    Box(modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            val left = if (burst.forward) size.width / 2f else 0f
            drawRect(
                Color.White.copy(alpha = 0.08f),
                topLeft = Offset(left, 0f),
                size = Size(size.width / 2f, size.height)
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .fillMaxHeight(1f)
                .align(if (burst.forward) Alignment.CenterEnd else Alignment.CenterStart),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(1.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Two play arrows, mirrored horizontally with scaleX -1 for a backward burst.
                repeat(2) {
                    Icon(
                        Icons.Rounded.PlayArrow,
                        null,
                        Modifier
                            .size(20.dp)
                            .graphicsLayer { scaleX = if (burst.forward) 1f else -1f },
                        tint = Color.White
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            Text(
                text = if (isRussian()) "$seconds секунд" else "$seconds seconds",
                color = Color.White,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = playerFontFamily
                )
            )
        }
    }
}

/**
 * Pill with a back arrow, shown by PlayerScreen while an undo position is saved.
 */
@Composable
fun GoBackButton(onClick: () -> Unit, modifier: Modifier) {
    Row(
        modifier = modifier
            .pillBorder()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(start = 14.dp, top = 12.dp, end = 20.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, Modifier.size(22.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text(
            text = if (isRussian()) "Вернуться" else "Go back",
            color = Color.White,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = playerFontFamily
            )
        )
    }
}

/**
 * Pill reading Skip with a next icon; PlayerScreen places it at the bottom-right when showSkip is
 * true.
 */
@Composable
fun SkipButton(onClick: () -> Unit, modifier: Modifier) {
    Row(
        modifier = modifier
            .pillBorder()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(start = 20.dp, top = 12.dp, end = 14.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (isRussian()) "Пропустить" else "Skip",
            color = Color.White,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = playerFontFamily
            )
        )
        Spacer(Modifier.width(6.dp))
        Icon(Icons.Rounded.SkipNext, null, Modifier.size(24.dp), tint = Color.White)
    }
}

/**
 * Disabled buttons drop to 35 % icon alpha and ignore clicks.
 */
@Composable
fun ToggleIconButton(
    painter: Painter,
    size: Dp,
    iconSize: Dp,
    enabled: Boolean = true,
    tint: Color = Color.White,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(size)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(painter, null, Modifier.size(iconSize), tint = tint.copy(alpha = if (enabled) 1f else 0.35f))
    }
}

/**
 * count is drawn inside a small outlined circle after the undo icon.
 */
@Composable
fun UndoButton(count: Int, onClick: () -> Unit, modifier: Modifier) {
    Row(
        modifier = modifier
            .pillBorder()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(start = 20.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (isRussian()) "Вернуть" else "Undo",
            color = Color.White,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = playerFontFamily
            )
        )
        Spacer(Modifier.width(6.dp))
        Icon(Icons.AutoMirrored.Rounded.Undo, null, Modifier.size(24.dp), tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Box(
            modifier = Modifier
                .size(24.dp)
                .border(1.dp, Color.White.copy(alpha = 0.85f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = count.toString(),
                color = Color.White,
                style = MaterialTheme.typography.labelMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = playerFontFamily
                )
            )
        }
    }
}

// Swallows every pointer event of each gesture so nothing underneath reacts.
suspend fun PointerInputScope.consumeAllPointers() {
    // Each gesture's loop consumes every change until no pointer is pressed, so the final release
    // is consumed as well.
    awaitEachGesture {
        do {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        } while (event.changes.any { it.pressed })
    }
}

/**
 * Zero or negative input gives "00:00". Values are truncated to whole seconds, and the hours field
 * appears only from one hour up. For example, 3 725 000 ms gives "1:02:05", 65 000 gives "01:05"
 * and 999 gives "00:00". Locale.US keeps the digits ASCII.
 */
fun formatTime(ms: Long): String {
    if (ms <= 0L) {
        return "00:00"
    }
    val totalSeconds = ms / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    if (hours > 0L) {
        return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    }
    return String.format(Locale.US, "%02d:%02d", minutes, seconds)
}

/**
 * Thin, almost opaque white outline in the shared pill shape.
 */
fun Modifier.pillBorder(): Modifier = border(1.dp, Color.White.copy(alpha = 0.9f), pillShape)

/**
 * Walks down the chain of ContextWrapper base contexts until it reaches an Activity. Returns null
 * when it hits a context that is neither.
 */
fun findActivity(context: Context): Activity? {
    var current = context
    while (current !is Activity) {
        if (current !is ContextWrapper) return null
        current = current.baseContext
    }
    return current
}

/** The player's rotate button: [activity] turns from landscape to portrait, or else to landscape. */
fun toggleOrientation(activity: Activity) {
    // Any orientation other than sensor landscape, unspecified included, switches to sensor
    // landscape.
    activity.requestedOrientation = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    } else {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
