/*
 * Builds a modal bottom sheet and its drag and back gestures in Compose. ModalSheet keeps three
 * pieces of state (an Animatable for open/close progress, a sheet height and a drag offset) and
 * hands them to AnimeCard. It also builds a SheetNestedScrollConnection from a getter, a setter
 * and a settle lambda, and that lambda ends in settleDragOffset, which either calls the latest
 * onDismiss or animates the offset back to 0. A back gesture over a visible sheet is tracked by
 * rememberSheetBackPreview, and its non-null result shrinks the sheet to 0.93 and paints black
 * behind it. rememberSheetState gives the same drag-to-dismiss as two modifiers over one
 * Animatable offset, settled by settleOrDismiss.
 */
package app.carousel

import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import app.nav.transition.BackEventCollector
import app.nav.transition.LocalPredictiveBackPreview
import app.nav.transition.PredictiveBackPreview
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.UniformCornerShape

/**
 * Height in dp of the handle's area; SheetHandle converts it with .dp, so it stays a plain Float.
 */
@JvmField
val SheetHandleAreaHeight: Float = 22f

/**
 * Fills the width at SheetHandleAreaHeight dp and places the bar 8 dp below the top centre; active
 * picks white over black, both at 28% opacity.
 */
@Composable
fun SheetHandle(
    active: Boolean,
    modifier: Modifier = Modifier,
) {
    val areaModifier = modifier.alpha(1f).fillMaxWidth(1f).height(SheetHandleAreaHeight.dp)
    Box(areaModifier, contentAlignment = Alignment.TopCenter) {
        // The 36x5 handle bar, tinted by the active flag
        Box(
            Modifier.padding(top = 8.dp).size(36.dp, 5.dp).clip(UniformCornerShape(2.5f, 0.3f))
                .background((if (active) Color.White else Color.Black).copy(alpha = 0.28f), RectangleShape)
        )
    }
}

/**
 * visible drives both the open/close animation and whether the back handler is enabled;
 * heightFraction, cornerRadius, draggable, dismissible, brush, layer and both content slots go to
 * AnimeCard unchanged.
 */
@Composable
fun ModalSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    heightFraction: Float? = 0.92f,
    cornerRadius: Dp = 24.dp,
    draggable: Boolean = true,
    dismissible: Boolean = true,
    brush: Brush? = null,
    layer: GraphicsLayer? = null,
    content: @Composable () -> Unit,
    overlayContent: @Composable () -> Unit,
) {
    val darkTheme = isSystemInDarkTheme()
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val progress = remember { Animatable(0f) }
    val sheetHeight = remember { mutableFloatStateOf(0f) }
    val dragOffset = remember { mutableFloatStateOf(0f) }
    val backProgress = rememberSheetBackPreview(visible, onDismiss)
    // The connection below is remembered once, so it reads onDismiss through this updated state to
    // reach the newest lambda rather than the first one.
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    // Remembered without keys: the density and scope captured here stay those of the first
    // composition, while dragOffset and sheetHeight are read through their state objects at call
    // time, so later values are seen.
    val connection = remember {
        SheetNestedScrollConnection(
            { dragOffset.floatValue },
            { offset -> setOffset(dragOffset, offset) },
            { velocity -> settleDragOffset(dragOffset, sheetHeight.floatValue, velocity, density, scope, currentOnDismiss) },
        )
    }
    val backInProgress = backProgress != null
    // Opening first resets any leftover drag offset to 0 so the sheet reopens at rest, then
    // animates progress to 1; closing animates to 0 and leaves the offset as it was.
    LaunchedEffect(visible, progress) {
        if (visible) dragOffset.floatValue = 0f
        progress.animateTo(if (visible) 1f else 0f)
    }
    // Shrink the sheet slightly while a back gesture is in progress
    val scale = if (backInProgress) 0.93f else 1f
    // True exactly when backInProgress, since scale drops below 1 only then.
    val scaled = scale < 1f
    // progress.value is read inside the draw lambda, so the backdrop's alpha follows the animation
    // on redraw without the lambda being rebuilt.
    val drawBlock = remember(scaled, backInProgress, progress) {
        // Behind a shrunken page the window shows black, faded in with the sheet.
        { scope: androidx.compose.ui.graphics.drawscope.DrawScope ->
            if (scaled && backInProgress) scope.drawRect(Color.Black, alpha = progress.value.coerceIn(0f, 1f))
        }
    }
    Box(modifier.fillMaxSize().drawBehind(drawBlock), contentAlignment = Alignment.TopStart) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            AnimeCard(
                progress, sheetHeight, dragOffset, dismissible, onDismiss, darkTheme, scaled, brush, layer,
                heightFraction, scale, backProgress, backInProgress, cornerRadius, draggable, connection, scope,
                content, overlayContent,
            )
        }
    }
}

/**
 * Scales the overlay's value by how far animatedFraction2 has moved against a reference height:
 * animatedFraction1 when positive, else heightPx times sheetHeightPx (0.9 if null). Example:
 * reference 800, animatedFraction2 200 and overlay 1 give (1 − 0.25) × 1 = 0.75; a reference of 0
 * returns the overlay value, and the result stays within 0..1.
 */
fun fractionVisible(
    sheetOverlay: Animatable<Float, AnimationVector1D>,
    heightPx: Float,
    sheetHeightPx: Float?,
    animatedFraction1: MutableFloatState,
    animatedFraction2: MutableFloatState
): Float {
    val height = if (animatedFraction1.floatValue > 0f) {
        animatedFraction1.floatValue
    } else {
        heightPx * (sheetHeightPx ?: 0.9f)
    }
    return ((1f - (if (height > 0f) (animatedFraction2.floatValue / height).coerceIn(0f, 1f) else 0f)) *
        sheetOverlay.value).coerceIn(0f, 1f)
}

/**
 * Plain setter handed to the nested scroll connection as its offset writer.
 */
fun setOffset(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

@Composable
fun SheetContainer(content: @Composable () -> Unit) {
    // The sheet's content does not see the page's predictive back preview.
    CompositionLocalProvider(LocalPredictiveBackPreview provides null) { content() }
}

// Dismisses when dragged past the threshold or flung fast enough, otherwise animates back
fun settleOrDismiss(
    progress: Animatable<Float, AnimationVector1D>,
    dismissThresholdPx: Float,
    density: Density,
    scope: CoroutineScope,
    dismissStateHolder: State<() -> Unit>,
    minFlingVelocity: Float
) {
    // Velocity arrives in px/s and is divided by density to compare in dp/s: at density 3, a 3000
    // px/s fling is 1000 dp/s and dismisses even below the threshold. Only a positive velocity can
    // pass, and both tests are strict, so an offset exactly at the threshold animates back.
    if (!(progress.value > dismissThresholdPx) && !(minFlingVelocity / density.density > 900f)) {
        // Launched so the caller returns at once; the dismiss path instead calls the latest
        // onDismiss directly.
        scope.launch { progress.animateTo(0f) }
        return
    }
    dismissStateHolder.value.invoke()
}

/**
 * The same rule for a sheet whose drag offset is a plain float state: past a quarter of the
 * measured sheet height (130 dp before it is measured) or flung faster than 900 dp/s it dismisses,
 * otherwise the offset springs back to 0.
 */
fun settleDragOffset(
    dragOffset: MutableFloatState,
    sheetHeightPx: Float,
    velocity: Float,
    density: Density,
    scope: CoroutineScope,
    dismissStateHolder: State<() -> Unit>,
) {
    // Example: an 800 px sheet gives 200 px; an unmeasured sheet at density 2.5 uses 325 px.
    val threshold = if (sheetHeightPx > 0f) sheetHeightPx / 4f else with(density) { 130.dp.toPx() }
    if (dragOffset.floatValue > threshold || velocity / density.density > 900f) {
        dismissStateHolder.value.invoke()
        return
    }
    scope.launch {
        // A fresh Animatable starts from the current offset and writes each animated value back
        // into dragOffset, so readers of the state see the return.
        Animatable(dragOffset.floatValue).animateTo(0f) { dragOffset.floatValue = value }
    }
}

fun nestedScrollModifier(): Modifier {
    // The size callback captures nothing, so there is nothing for it to record.
    return Modifier.onSizeChanged { }
}

/**
 * The back gesture over an open sheet: while it runs, the preview follows the swipe; a completed
 * gesture dismisses the sheet, a cancelled one drops the preview.
 */
@Composable
fun rememberSheetBackPreview(visible: Boolean, onDismiss: () -> Unit): PredictiveBackPreview? {
    var preview by remember { mutableStateOf<PredictiveBackPreview?>(null) }
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    // Enabled only while visible, so a hidden sheet does not intercept back.
    PredictiveBackHandler(enabled = visible) { events ->
        val state = PredictiveBackPreview()
        // Each gesture gets its own preview, published at once so ModalSheet can shrink while the
        // swipe runs.
        preview = state
        try {
            // collect returns normally only when the gesture completes, so onDismiss runs only
            // then; a cancelled gesture ends collection with a CancellationException and skips it.
            events.collect(BackEventCollector(Ref.FloatRef().apply { element = Float.NaN }, state))
            currentOnDismiss()
        } finally {
            // Runs on completion and cancellation alike, so no preview outlives its gesture.
            preview = null
        }
    }
    return preview
}

@Composable
fun rememberSheetState(onDismiss: () -> Unit): Pair<Modifier, Modifier> {
    val scope = rememberCoroutineScope()
    val offset = remember { Animatable(0f) }
    val density = LocalDensity.current
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    // Each delta launches a snapTo of the sum, clamped at 0 so the sheet cannot be dragged above
    // its resting position.
    val onDelta: (Float) -> Unit = remember(scope, offset) {
        { delta -> scope.launch { offset.snapTo((offset.value + delta).coerceAtLeast(0f)) } }
    }
    val draggableState = rememberDraggableState(onDelta)
    // Recomputed each composition, but the connection below is remembered once and keeps the first
    // value.
    val dismissThreshold = with(density) { 130.dp.toPx() }
    val connection = remember {
        SheetNestedScrollConnection(
            { offset.value },
            { value -> scope.launch { offset.snapTo(value.coerceAtLeast(0f)) } },
            { velocity -> settleOrDismiss(offset, dismissThreshold, density, scope, currentOnDismiss, velocity) },
        )
    }
    // The layer block reads offset.value, so the sheet moves with the offset without relayout.
    val sheetModifier = Modifier.graphicsLayer { translationY = offset.value }.nestedScroll(connection)
    val onDragStopped: suspend CoroutineScope.(Float) -> Unit =
        remember(offset, dismissThreshold, density, currentOnDismiss, scope) {
            { velocity -> settleOrDismiss(offset, dismissThreshold, density, scope, currentOnDismiss, velocity) }
        }
    // Direct drags and nested scrolls both end in settleOrDismiss with the same threshold; the
    // pair returns the sheet modifier first and the drag modifier second.
    val dragModifier = Modifier.draggable(draggableState, Orientation.Vertical, onDragStopped = onDragStopped)
    return Pair(sheetModifier, dragModifier)
}
