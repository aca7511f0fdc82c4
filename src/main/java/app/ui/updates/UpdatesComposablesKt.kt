/*
 * Draws a full-screen updates sheet whose cards fly out from the bell point as it opens and fly
 * back as it closes, over a scrim whose darkness follows the same motion. One Animatable value in
 * UpdatesSheet drives everything: the scrim alpha, each card's staggered progress through
 * progressFraction, and the flyToward offset, scale and fade. A card dragged sideways past 35% of
 * its width reports its window bounds and offset through onSwiped. The sheet then hides that id
 * from the list and draws a non-interactive copy at the recorded bounds. That copy slides off the
 * edge while the caller is asked to dismiss the update. The shared lists exitingIds and
 * exitingItems and the map exitOffsets tie these steps together, and each offset must be stored
 * before the copy that reads it is composed.
 */
package app.ui.updates

import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.Backdrop
import glass.GlassStyle
import glass.glassSurface
import app.motion.isReducedMotion as isReduceMotionEnabled
import glass.rememberGlassStyle
import theme.AccentColor
import theme.LoadingDefaults.isDarkTheme
import theme.rememberSheetFlingBehavior
import com.example.myapplication.data.models.AnimeUpdate
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * With damping 0.78 this spring overshoots, so values animated with it can briefly pass 1. It
 * opens the sheet and springs a released card back to zero.
 */
val SpinnerSpring =
    SpringSpec(
        dampingRatio = 0.78f,
        stiffness = 163.84001f,
        visibilityThreshold = 0.0007f,
    )
/**
 * Damping is close to 1, so there is almost no overshoot. It closes the sheet and slides swiped
 * copies off the edge.
 */
val FadeSpring =
    SpringSpec(
        dampingRatio = 0.94f,
        stiffness = 231.04f,
        visibilityThreshold = 0.0007f,
    )
/**
 * Extra top padding for the list, added below the status-bar inset.
 */
val TopInset = 76.dp
val IconSpacing = 14.dp
val DotSize = 8.dp

/**
 * Staggers the sheet progress per row: threshold is the row index, and each row waits 0.075 of
 * progress per index before it starts moving.
 */
fun progressFraction(dragY: Float, threshold: Int): Float {
    val dismissPoint = threshold * 0.075f
    // Capping the start point at 0.6 keeps the divisor at least 0.4 for every row from index 8 up.
    // For index 2, a sheet progress of 0.5 gives (0.5 − 0.15) / 0.85 ≈ 0.41.
    val rampPoint = if (dismissPoint > 0.6f) 0.6f else dismissPoint
    // The upper bound of 1.025 lets a small part of the opening spring's overshoot reach the
    // cards, so they briefly scale just above 1.
    return ((dragY - rampPoint) / (1f - rampPoint)).coerceIn(0f, 1.025f)
}

/**
 * Pill-shaped glass button used for the clear-all action; the click runs stateLock only while
 * visible is true and shows no ripple.
 */
@Composable
fun ShowLabel(
    text: String,
    backdrop: Backdrop,
    contentColor: Color,
    visible: Boolean,
    stateLock: () -> Unit,
    content: Modifier,
) {
    Box(
        modifier = content
            .height(48.dp)
            .clip(CircleShape)
            .glassSurface(backdrop, CircleShape, rememberGlassStyle())
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = visible,
                onClick = stateLock,
            )
            .padding(horizontal = 28.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = contentColor,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

@Composable
fun UpdatesSheet(
    open: Boolean,
    updates: List<AnimeUpdate>,
    coverPathFor: (String) -> String?,
    episodeLabelFor: (AnimeUpdate) -> String,
    bellCenter: () -> Offset,
    backdrop: Backdrop,
    strings: NotificationStrings,
    onOpenUpdate: (AnimeUpdate) -> Unit,
    onDismissUpdate: (AnimeUpdate) -> Unit,
    onClearAll: () -> Unit,
    onClose: () -> Unit,
    content: Modifier,
) {
    val reduceMotion = isReduceMotionEnabled()
    // Runs from 0 (collapsed) to 1 (open) and may overshoot 1 while the opening spring settles.
    val expandProgress = remember { Animatable(0f) }

    // Restarts whenever open flips, cancelling any animation still running. Reduced motion jumps
    // straight to the end value.
    LaunchedEffect(open) {
        val target = if (open) 1f else 0f
        if (reduceMotion) {
            expandProgress.snapTo(target)
        } else {
            expandProgress.animateTo(target, if (open) SpinnerSpring else FadeSpring)
        }
    }

    // Reads true while any part of the sheet is still shown. Together with the early return below,
    // this keeps the sheet composed until the closing animation reaches exactly 0.
    val expandedValue by remember { derivedStateOf { expandProgress.value > 0f } }

    // Stay composed while the closing animation is still running.
    if (!open && !expandedValue) return

    // Back presses are only taken while open, so during the closing animation they pass through to
    // other handlers.
    BackHandler(enabled = open, onBack = onClose)

    val isDark = isDarkTheme()
    val contentColor = if (isDark) {
        Color.White
    } else {
        Color(0xFF1C1C1E)
    }
    val glassStyle = rememberGlassStyle()

    // Ids of cards swiped away; they are filtered out of the list at once, before the caller has
    // removed them from updates.
    val exitingIds = remember { mutableStateListOf<String>() }
    // Drops ids that no longer appear in updates, so the list only holds ids still waiting to
    // leave.
    LaunchedEffect(updates) {
        exitingIds.retainAll { id -> updates.any { it.id == id } }
    }
    val visibleUpdates = updates.filterNot { it.id in exitingIds }

    // A lambda, so readers in draw and layer blocks read the animated value there instead of
    // recomposing the sheet each frame.
    val sheetProgress: () -> Float = { expandProgress.value }
    val view = LocalView.current
    val density = LocalDensity.current

    // Copies of swiped cards drawn above the list until their slide-off finishes.
    val exitingItems = remember { mutableStateListOf<ExitingUpdate>() }
    // A plain map, not observable state: each entry is written in onSwiped and read once when the
    // copy's Animatable is created.
    val exitOffsets = remember { mutableMapOf<String, Float>() }
    // Window position of the sheet box, used to turn the recorded window bounds of swiped cards
    // into local offsets.
    val sheetOrigin = remember { mutableStateOf(Offset.Zero) }

    val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    Box(
        modifier = content
            .fillMaxSize()
            .onGloballyPositioned { sheetOrigin.value = it.positionInWindow() }
            .drawBehind {
                // Scrim darkness follows progress up to 40% black; the clamp covers spring
                // overshoot, for example 0.4 × 1.02.
                drawRect(color = Color.Black, alpha = (0.4f * sheetProgress()).coerceIn(0f, 1f))
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = open,
                onClick = onClose,
            ),
    ) {
        // Tapping the scrim outside any card closes the sheet, but only while it is open.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 12.dp,
                top = topInset + TopInset,
                end = 12.dp,
                bottom = bottomInset + 32.dp,
            ),
            flingBehavior = rememberSheetFlingBehavior(),
        ) {
            // The clear-all button appears only while at least one card is still listed.
            if (visibleUpdates.isNotEmpty()) {
                item {
                    ShowLabel(
                        text = strings.clearAll,
                        backdrop = backdrop,
                        contentColor = contentColor,
                        visible = open,
                        stateLock = onClearAll,
                        content = Modifier.fillMaxWidth(),
                    )
                }
            }
            // Rows are keyed by id, so each card's drag state stays with its update when others
            // are removed. The index fed to progressFraction counts only update rows, not the
            // clear-all item.
            itemsIndexed(visibleUpdates, key = { _, update -> update.id }) { index, update ->
                UpdateCard(
                    update = update,
                    progress = { progressFraction(sheetProgress(), index) },
                    targetCenter = bellCenter,
                    coverPath = coverPathFor(update.id),
                    subtitle = episodeLabelFor(update),
                    backdrop = backdrop,
                    glassStyle = glassStyle,
                    contentColor = contentColor,
                    isDark = isDark,
                    enabled = open,
                    onClick = { onOpenUpdate(update) },
                    onSwiped = { bounds, offset, _, _ ->
                        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        exitingIds.add(update.id)
                        exitOffsets[update.id] = offset
                        exitingItems.add(ExitingUpdate(update, bounds))
                        onDismissUpdate(update)
                    },
                    modifier = Modifier,
                )
            }
        }

        // Swiped-away cards stay drawn at their recorded window bounds.
        exitingItems.forEach { item ->
            key(item.update.id) {
                // The slide starts from the offset the finger left the card at, so the copy
                // carries on from where the real card was.
                val slide = remember(item.update.id) { Animatable(exitOffsets[item.update.id] ?: 0f) }
                LaunchedEffect(item.update.id) {
                    // The card leaves toward the side it was dragged to, travelling until it has
                    // moved its full width. For example, with a width of 400 and a release at
                    // −150, it animates from −150 to −400.
                    val end = if (slide.value < 0f) -item.bounds.width else item.bounds.width
                    if (reduceMotion) slide.snapTo(end) else slide.animateTo(end, FadeSpring)
                    // Removing the item ends this key block, which drops its effect and
                    // Animatable, and the stored offset is cleared along with it.
                    exitingItems.remove(item)
                    exitOffsets.remove(item.update.id)
                }
                Box(
                    modifier = Modifier
                        .offset {
                            // Window bounds minus the sheet origin give the copy's position inside
                            // the sheet. For example, a card at (12, 300) in a sheet at (0, 24)
                            // lands at (12, 276).
                            IntOffset(
                                (item.bounds.left - sheetOrigin.value.x).roundToInt(),
                                (item.bounds.top - sheetOrigin.value.y).roundToInt(),
                            )
                        }
                        .size(
                            width = with(density) { (item.bounds.right - item.bounds.left).toDp() },
                            height = UpdateRowHeight,
                        )
                        .graphicsLayer {
                            // The card continues from its swipe offset off the edge, and slides
                            // right by its own width as the sheet closes.
                            translationX = slide.value + item.bounds.width * (1f - sheetProgress())
                            // Fades linearly with distance: at a slide of 200 on a 400-wide card,
                            // alpha is 0.5. The width floor of 1 avoids dividing by zero.
                            alpha = (1f - abs(slide.value) / item.bounds.width.coerceAtLeast(1f)).coerceIn(0f, 1f)
                        },
                ) {
                    val update = item.update
                    // The cover lookup runs once per id; the subtitle below is recomputed on every
                    // composition.
                    val cover = remember(item.update.id) { coverPathFor(item.update.id) }
                    val subtitle = episodeLabelFor(item.update)

                    // Drawn disabled with a no-op click, so the copy cannot be tapped during its
                    // exit.
                    UpdateRow(
                        update = update,
                        coverPath = cover,
                        subtitle = subtitle,
                        isDark = isDark,
                        backdrop = backdrop,
                        glassStyle = glassStyle,
                        contentColor = contentColor,
                        accentColor = AccentColor,
                        enabled = false,
                        onClick = {},
                    )
                }
            }
        }
    }
}

/**
 * One swipeable update row that flies toward targetCenter as progress drops. Releasing it past 35%
 * of its width hands its bounds, offset, velocity and the reduced-motion flag to onSwiped; any
 * shorter drag springs back.
 */
@Composable
fun UpdateCard(
    update: AnimeUpdate,
    progress: () -> Float,
    targetCenter: () -> Offset,
    coverPath: String?,
    subtitle: String,
    backdrop: Backdrop,
    glassStyle: GlassStyle,
    contentColor: Color,
    isDark: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onSwiped: (Rect, Float, Float, Boolean) -> Unit,
    modifier: Modifier,
) {
    val dismissScope = rememberCoroutineScope()
    val view = LocalView.current
    val reducedMotion = isReduceMotionEnabled()
    // Horizontal swipe offset in pixels; it is negative when dragged left.
    val offsetX = remember { Animatable(0f) }
    // One-slot arrays act as mutable holders that are not observed, so writing them on every
    // layout or drag step causes no recomposition.
    val cardBounds = remember { arrayOf(Rect.Zero) }
    // Records whether the last drag step was past the threshold, so the tick haptic fires only on
    // the step that crosses it.
    val swipeDeleteTriggered = remember { BooleanArray(1) }

    // Bounds are captured before flyToward in the chain, so they describe the row's resting place
    // in the window, not its moved position.
    val cardModifier = modifier
        .fillMaxWidth()
        .onGloballyPositioned { cardBounds[0] = it.boundsInWindow() }
        .flyToward(
            target = targetCenter,
            offsetX = { offsetX.value },
            layer = {
                alpha *= (1f - abs(offsetX.value) / cardBounds[0].width.coerceAtLeast(1f)).coerceIn(0f, 1f)
            },
            progress = progress,
        )

    // snapTo suspends, so each delta is applied in a new coroutine. The threshold check therefore
    // adds delta itself instead of relying on the updated value.
    val dragState = rememberDraggableState { delta ->
        dismissScope.launch { offsetX.snapTo(offsetX.value + delta) }
        // For a 400-pixel-wide card, the threshold is 140 pixels in either direction.
        val pastThreshold = abs(offsetX.value + delta) > cardBounds[0].width * 0.35f
        if (pastThreshold && !swipeDeleteTriggered[0]) {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
        // Storing the current state, rather than only setting it, lets the tick fire again if the
        // drag goes back under the threshold and crosses it once more.
        swipeDeleteTriggered[0] = pastThreshold
    }

    Box(
        modifier = cardModifier.draggable(
            state = dragState,
            orientation = Orientation.Horizontal,
            enabled = enabled,
            onDragStarted = {
                swipeDeleteTriggered[0] = false
                offsetX.stop()
            },
            onDragStopped = { velocity ->
                val bounds = cardBounds[0]
                if (abs(offsetX.value) > bounds.width * 0.35f) {
                    // The card's own offset is left as it is; the sheet hides this row and draws
                    // the sliding copy in its place.
                    onSwiped(bounds, offsetX.value, velocity, reducedMotion)
                } else if (reducedMotion) {
                    offsetX.snapTo(0f)
                } else {
                    // The release velocity carries into the spring, so a fast flick back toward
                    // the centre keeps its momentum.
                    offsetX.animateTo(0f, SpinnerSpring, velocity)
                }
            },
        ),
    ) {
        UpdateRow(
            update = update,
            coverPath = coverPath,
            subtitle = subtitle,
            isDark = isDark,
            backdrop = backdrop,
            glassStyle = glassStyle,
            contentColor = contentColor,
            accentColor = AccentColor,
            enabled = enabled,
            onClick = onClick,
        )
    }
}

// Moves and shrinks the element toward the target point as progress falls from 1 to 0.
@Composable
fun Modifier.flyToward(
    target: () -> Offset,
    offsetX: () -> Float = { 0f },
    layer: GraphicsLayerScope.() -> Unit = {},
    fadeStart: Float = 0.12f,
    fadeLength: Float = 0.06f,
    minScale: Float = 0.31f,
    progress: () -> Float,
): Modifier {
    // Updated after each placement; null until the first layout.
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    return this
        .onGloballyPositioned { coordinates.value = it }
        .offset {
            val current = coordinates.value
            // flight is 0 when progress is 1 (at rest) and 1 when progress is 0 (fully at the
            // target).
            val flight = 1f - progress()
            // Before layout, or once detached, only the swipe offset is applied, because the
            // target distance cannot be measured.
            if (current == null || !current.isAttached) {
                IntOffset(offsetX().roundToInt(), 0)
            } else {
                // The row moves part of the way to the target. For example, with flight 0.75, a
                // centre of (200, 400) and a target of (350, 60), the offset is (113, −255) plus
                // offsetX.
                val delta = target() - current.boundsInWindow().center
                IntOffset(
                    (offsetX() + delta.x * flight).roundToInt(),
                    (delta.y * flight).roundToInt(),
                )
            }
        }
        .graphicsLayer {
            val flight = 1f - progress()
            // With the defaults, the row is fully visible until flight reaches 0.12 and fully
            // hidden from 0.18, which is progress between 0.88 and 0.82.
            val fade = ((flight - fadeStart) / fadeLength).coerceIn(0f, 1f)
            // Scale falls linearly from 1 at rest to minScale at flight 1; an overshoot to
            // progress 1.025 gives about 1.017.
            val scale = 1f - (1f - minScale) * flight
            scaleX = scale
            scaleY = scale
            alpha = 1f - fade
            // Runs last, so the caller's block can adjust the alpha and scale set above, as
            // UpdateCard does by multiplying in its swipe fade.
            layer()
        }
}
