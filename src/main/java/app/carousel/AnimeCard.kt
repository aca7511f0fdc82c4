/*
 * Renders a bottom sheet over a page inside a BoxWithConstraints. Back to front it stacks an
 * optional stretched backdrop, the page itself, an elastic glow, a full-screen tap catcher and the
 * sheet, because later children of the Box draw on top and receive taps first. Three caller-owned
 * states drive it: progressState moves the sheet from fully below (0) to in place (1), sheetHeight
 * is written from the sheet's measured size, and dragOffset is written by the handle's drag. The
 * draw and layer lambdas are remembered and receive these states to read when they run, rather
 * than being rebuilt each frame.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import app.nav.transition.PredictiveBackPreview
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import app.log.scaleDifference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.Border
import theme.ColorTokens
import theme.SpacingScale

@Composable
fun BoxWithConstraintsScope.AnimeCard(
    progressState: Animatable<Float, AnimationVector1D>,
    sheetHeight: MutableFloatState,
    dragOffset: MutableFloatState,
    showLabel: Boolean,
    onClick: () -> Unit,
    large: Boolean,
    elastic: Boolean,
    brush: Brush?,
    layer: GraphicsLayer?,
    heightFraction: Float?,
    maxStretch: Float,
    backPreview: PredictiveBackPreview?,
    backdropEnabled: Boolean,
    backScale: Dp,
    dragEnabled: Boolean,
    nestedScrollConnection: SheetNestedScrollConnection,
    scope: CoroutineScope,
    background: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val heightPx = with(density) { maxHeight.toPx() }
    // derivedStateOf only notifies readers when the comparison flips, so the tap catcher below is
    // added or removed once per crossing rather than recomposed on every animation frame.
    val scrimVisible = remember { derivedStateOf { progressState.value > 0.001f } }
    // Scrim strength is 0.6 × 0.75 = 0.45 for the large sheet and 0.35 × 0.75 = 0.2625 otherwise.
    // SheetBackdrop and GlowDrawer receive the scaled value.
    val rawThickness = if (large) 0.6f else 0.35f
    val thickness = rawThickness * 0.75f

    // Stretched backdrop drawn behind the sheet when no layer records the content.
    if (elastic && layer == null) {
        val borderBrush = brush ?: remember(large) { Border.default(large) }
        // The halo colour below the page is a token chosen by large.
        val haloBrush = Color((if (large) ColorTokens.onSurfaceColor else ColorTokens.backgroundColor).toULong())
        // Keyed on the inputs that shape the drawing. The two float states are passed through
        // instead of used as keys, so drags and size changes do not rebuild it.
        val stretchDraw =
            remember(heightPx, heightFraction, progressState, maxStretch, backPreview, borderBrush, haloBrush) {
                stretchDraw(
                    maxStretch,
                    backPreview,
                    progressState,
                    heightPx,
                    heightFraction,
                    sheetHeight,
                    dragOffset,
                    borderBrush,
                    haloBrush,
                )
            }
        // Composed before the page, so it also lies beneath the page.
        Box(Modifier.fillMaxSize().drawBehind(stretchDraw))
    }

    // Wrapped in a lambda so the same page composition can go inside the layer-drawing Box or
    // straight into this scope.
    val backdrop: @Composable () -> Unit = {
        SheetBackdrop(
            backdropEnabled,
            heightPx,
            heightFraction,
            progressState,
            backPreview,
            maxStretch,
            backScale,
            elastic,
            thickness,
            background,
            sheetHeight,
            dragOffset,
        )
    }

    // With a layer, BorderDrawWithContent draws around the page as the Box's content, and the
    // separate stretched Box above is not composed.
    if (layer != null) {
        val layerDraw =
            remember(
                heightPx,
                heightFraction,
                progressState,
                backPreview,
                elastic,
                backdropEnabled,
                maxStretch,
                layer,
                backScale,
            ) {
                BorderDrawWithContent(
                    backPreview,
                    elastic,
                    backdropEnabled,
                    maxStretch,
                    layer,
                    backScale,
                    progressState,
                    heightPx,
                    heightFraction,
                    sheetHeight,
                    dragOffset,
                )
            }
        Box(Modifier.fillMaxSize().drawWithContent(layerDraw)) { backdrop() }
    } else {
        backdrop()
    }

    if (elastic) {
        val scrimDraw = remember(heightPx, heightFraction, progressState, thickness) {
            GlowDrawer(false, thickness, progressState, heightPx, heightFraction, sheetHeight, dragOffset)
        }
        Box(Modifier.fillMaxSize().drawWithContent(scrimDraw))
    }

    // Taps outside the sheet dismiss it while the scrim is showing.
    if (scrimVisible.value) {
        // This sits below the sheet in the stack, so taps on the sheet reach the sheet and only
        // taps elsewhere call onClick. indication = null shows no ripple.
        Box(
            Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            ),
        )
    }

    val radius = SpacingScale.smallPadding.dp
    val shape = RoundedCornerShape(radius)
    // Uses a fixed fraction of the available height, or the content's own height when
    // heightFraction is null. Either way, heightIn below caps it at 94% of maxHeight, for example
    // 752 dp of 800 dp.
    val heightModifier =
        if (heightFraction != null) Modifier.fillMaxHeight(heightFraction) else Modifier.wrapContentHeight()
    // Padding and sizing come first, so onSizeChanged stores the laid-out height in sheetHeight.
    // The background comes after the graphicsLayer calls, so the surface moves with them. The last
    // layer sets translationY = (1 − progress) × height + dragOffset. With a height of 800 px,
    // progress 0 puts the sheet 800 px down, progress 0.5 gives 400 px, and progress 1 with no
    // drag leaves it in place. Only progressState keys it, because dragOffset is read inside the
    // block.
    val sheetModifier = Modifier.align(Alignment.BottomCenter)
        .navigationBarsPadding()
        .windowInsetsPadding(WindowInsets.statusBars)
        .fillMaxWidth()
        .then(heightModifier)
        .heightIn(max = maxHeight * 0.94f)
        .onSizeChanged(remember { { size -> sheetHeight.floatValue = size.height.toFloat() } })
        .then(
            if (backPreview != null) {
                Modifier.graphicsLayer(remember(backPreview, backScale) { val block: GraphicsLayerScope.() -> Unit = { backPreview.drawPreview(this, backScale.toPx()) }; block })
            } else {
                Modifier
            },
        )
        .graphicsLayer(remember(progressState) { val block: GraphicsLayerScope.() -> Unit = { translationY = (1f - progressState.value) * size.height + dragOffset.floatValue }; block })
        .then(if (dragEnabled) Modifier.nestedScroll(nestedScrollConnection) else Modifier)
        .then(Modifier.sheetBackground(shape, large, if (large) Color(0xFF111111) else Color(ColorTokens.backgroundColor.toULong())))

    // The handle comes after the content, so it draws on top at the top centre.
    Box(sheetModifier) {
        SheetContainer { content() }
        if (showLabel) {
            var dragModifier: Modifier = Modifier
            if (dragEnabled) {
                // A vertical draggable reports downward movement as positive deltas. The sum is
                // clamped at zero, so a −50 px drag from 20 px stops at 0 and the sheet cannot be
                // pulled above its resting place.
                val draggableState = rememberDraggableState(remember { { delta: Float -> dragOffset.floatValue = (dragOffset.floatValue + delta).coerceAtLeast(0f) } })
                // Rebuilt when size inputs, density, onClick or scope change. On release it hands
                // dragOffset, the latest measured height, the fling velocity, density, scope and
                // the dismiss callback to settleDragOffset.
                val onDragStopped = remember(heightPx, heightFraction, density, onClick, scope) {
                    val dismiss = mutableStateOf(onClick)
                    val stop: suspend CoroutineScope.(Float) -> Unit = { velocity ->
                        settleDragOffset(dragOffset, sheetHeight.floatValue, velocity, density, scope, dismiss)
                    }
                    stop
                }
                dragModifier = Modifier.draggable(draggableState, Orientation.Vertical, onDragStopped = onDragStopped)
            }
            SheetHandle(large, Modifier.align(Alignment.TopCenter).then(dragModifier))
        }
    }
}

/**
 * The page behind the sheet: it shrinks towards its top edge with rounded bottom corners as the
 * sheet opens (when the sheet is elastic), or is dimmed by the scrim thickness otherwise.
 */
@Composable
private fun SheetBackdrop(
    backdropEnabled: Boolean,
    heightPx: Float,
    heightFraction: Float?,
    progressState: Animatable<Float, AnimationVector1D>,
    backPreview: PredictiveBackPreview?,
    maxStretch: Float,
    backScale: Dp,
    elastic: Boolean,
    thickness: Float,
    background: @Composable () -> Unit,
    sheetHeight: MutableFloatState,
    dragOffset: MutableFloatState,
) {
    // The first argument is true only when both elastic and backdropEnabled hold. Note that
    // backdropEnabled is not among the remember keys.
    val layerBlock = remember(elastic, backPreview, maxStretch, backScale, progressState, heightPx, heightFraction) {
        WebLinkGraphicsBlock(elastic && backdropEnabled, backPreview, maxStretch, backScale, progressState, heightPx, heightFraction, sheetHeight, dragOffset)
    }
    Box(
        Modifier.fillMaxSize().graphicsLayer(layerBlock).drawWithContent {
            drawContent()
            // Without the elastic scrim the page is dimmed here instead.
            if (!elastic) {
                val fraction = fractionVisible(progressState, heightPx, heightFraction, sheetHeight, dragOffset)
                // Dims by the sheet's visible fraction. With the large sheet's 0.45 and a fraction
                // of 0.5, black is drawn at alpha 0.225, and the clamp keeps alpha within 0..1.
                if (fraction > 0f) drawRect(Color.Black, alpha = (thickness * fraction).coerceIn(0f, 1f))
            }
        },
    ) { background() }
}

/** The sheet's surface: its colour clipped to the shape (the dark sheet's colour is fixed). */
private fun Modifier.sheetBackground(shape: Shape, large: Boolean, color: Color): Modifier =
    this.clip(shape).background(color, shape)

/**
 * The stretched backdrop behind a shrinking page (DrawLambda's first shape): the brush over the
 * page area and the halo colour below it, scaled about the top centre with the page.
 */
private fun stretchDraw(
    scale: Float,
    first: PredictiveBackPreview?,
    paint: Animatable<Float, AnimationVector1D>,
    offset: Float,
    second: Float?,
    left: MutableFloatState,
    right: MutableFloatState,
    filter: Brush,
    color: Color,
): androidx.compose.ui.graphics.drawscope.DrawScope.() -> Unit = {
    val progress = fractionVisible(paint, offset, second, left, right)
    if (progress > 0.001f) {
        // Without a back preview the value starts from 0f before scaleDifference combines it with
        // progress.
        val stretch = (if (first != null) first.getScale() else 0f).scaleDifference(0.5f, 1f, progress)
        // Interpolates from 1 to scale: stretch 0 keeps zoom at 1 and stretch 1 gives zoom =
        // scale. For example, a stretch of 0.5 towards 1.2 gives 1.1.
        val zoom = lerp(1f, scale, stretch)
        // Scales around the middle of the top edge; the rects reach one width past each side.
        val pivot = Offset(size.width / 2f, 0f)
        scale(zoom, pivot) {
            // Spans three widths starting one width to the left, so the sides stay covered after
            // scaling. The halo rect starts at the bottom edge and fills the same height below it.
            drawRect(brush = filter, topLeft = Offset(-size.width, 0f), size = Size(size.width * 3f, size.height))
            drawRect(color = color, topLeft = Offset(-size.width, size.height), size = Size(size.width * 3f, size.height))
        }
    }
}
