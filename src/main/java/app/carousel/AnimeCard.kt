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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import app.layer.SheetOffsetLayer
import app.sheet.ScrimDraw
import app.sheet.SheetVisibility
import app.state.BackPreviewLayer
import app.state.FloatStateSetter
import app.ui.sheetBackground
import kotlinx.coroutines.CoroutineScope
import theme.Border
import theme.ColorTokens
import theme.SpacingScale

/**
 * Draws a bottom sheet over the receiver's box, bottom to top: the stretched backdrop, the
 * background (optionally recorded into a layer), the scrim, a tap-catcher, then the sheet itself.
 * Each layer fills the parent, so maxHeight is the height the offsets are measured against.
 */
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
    backScale: Float,
    dragEnabled: Boolean,
    nestedScrollConnection: SheetNestedScrollConnection,
    scope: CoroutineScope,
    background: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val heightPx = with(density) { maxHeight.toPx() }
    // The visibility check is wrapped in derivedStateOf, so the tap-catcher below is recomposed
    // only when it flips, not on every frame of progress.
    val scrimVisible = remember { derivedStateOf(SheetVisibility(progressState, 8)) }
    val rawThickness = if (large) 0.6f else 0.35f
    // The scrim thickness is three quarters of the raw value: 0.45 for a large sheet and 0.2625
    // otherwise.
    val thickness = rawThickness * 0.75f

    // Stretched backdrop drawn behind the sheet when no layer records the content.
    if (elastic && layer == null) {
        // A brush that is passed in wins. The default border brush is remembered per size, so it
        // is not rebuilt on each recomposition.
        val borderBrush = brush ?: remember(large) { Border.default(large) }
        val haloBrush = if (large) ColorTokens.onSurfaceColor else ColorTokens.backgroundColor
        // Only values that are fixed for a draw are keys here. The progress, sheetHeight and
        // dragOffset states are read inside the draw, so their changes redraw without building a
        // new lambda.
        val stretchDraw =
            remember(heightPx, heightFraction, progressState, maxStretch, backPreview, borderBrush, haloBrush) {
                DrawLambda(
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
        Box(Modifier.fillMaxSize().drawBehind(stretchDraw))
    }

    // This is kept as a lambda so the same backdrop can be placed either inside the layer-drawing
    // box or directly, without duplicating the call.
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

    // When a layer is supplied, the backdrop is drawn through it, and the stretched backdrop above
    // is skipped.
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
                LayerContentDraw(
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
            ScrimDraw(thickness, progressState, heightPx, heightFraction, sheetHeight, dragOffset)
        }
        Box(Modifier.fillMaxSize().drawBehind(scrimDraw))
    }

    // Taps outside the sheet dismiss it while the scrim is showing.
    if (scrimVisible.value) {
        Box(
            Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            ),
        )
    }

    val radius = SpacingScale.smallPadding
    val shape = RoundedCornerShape(radius)
    val heightModifier =
        if (heightFraction != null) Modifier.fillMaxHeight(heightFraction) else Modifier.wrapContentHeight()
    // Modifier order matters here. The insets and the height cap are applied before onSizeChanged,
    // so the recorded sheetHeight is the final laid-out height. The graphics layers come after it,
    // so scaling and offsetting do not change that measured size.
    val sheetModifier = Modifier.align(Alignment.BottomCenter)
        .navigationBarsPadding()
        .windowInsetsPadding(WindowInsets.statusBars)
        .fillMaxWidth()
        .then(heightModifier)
        .heightIn(max = maxHeight * 0.94f)
        .onSizeChanged(remember { FloatStateSetter(sheetHeight, 3) })
        .then(
            if (backPreview != null) {
                Modifier.graphicsLayer(remember(backPreview, backScale) { BackPreviewLayer(backPreview, backScale, 3) })
            } else {
                Modifier
            },
        )
        .graphicsLayer(remember(progressState) { SheetOffsetLayer(7, progressState, dragOffset) })
        .then(if (dragEnabled) Modifier.nestedScroll(nestedScrollConnection) else Modifier)
        .then(Modifier.sheetBackground(shape, large, if (large) Color(0xFF111111) else ColorTokens.backgroundColor))

    Box(sheetModifier) {
        SheetContainer { content() }
        if (showLabel) {
            var dragModifier: Modifier = Modifier
            if (dragEnabled) {
                // Vertical drag deltas are fed straight into dragOffset, and the offset layer
                // above reads that value.
                val draggableState = rememberDraggableState(remember { FloatStateSetter(dragOffset, 4) })
                // On release, this decides between settling back and calling onClick to dismiss.
                // The heights and the scope it needs are captured here, which is why it is rebuilt
                // when any of them change.
                val onDragStopped = remember(heightPx, heightFraction, density, onClick, scope) {
                    SheetDragStop(density, onClick, scope, dragOffset, heightPx, heightFraction, sheetHeight)
                }
                dragModifier = Modifier.draggable(draggableState, Orientation.Vertical, onDragStopped = onDragStopped)
            }
            DragHandle(large, Modifier.align(Alignment.TopCenter).then(dragModifier))
        }
    }
}
