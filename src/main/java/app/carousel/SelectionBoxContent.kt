/*
 * Composable that layers two boxes inside a BoxWithConstraints. The first is a full-width rounded
 * track painted behind by SelectionTrackDrawer and shifted by the dock entry. The second is a
 * fixed-size box anchored at the start that holds the optional content. That box gets
 * ProgressTrackDrawer as its graphics-layer block, the dock effect, a vertical gradient fill and a
 * translucent border.
 */
package app.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.dock.DockEntry
import app.dock.offsetBy
import app.dockeffect.dockEffect
import app.carousel.ProgressTrackDrawer

/**
 * Draws the track and, on top of it, the shaded box that holds [content].
 */
@Composable
fun BoxWithConstraintsScope.SelectionBoxContent(
    density: Density,
    height: Dp,
    shape: Shape,
    dockEntry: DockEntry,
    velocity: Float,
    onSelect: () -> Unit,
    offsetX: Long,
    offsetY: Long,
    steps: Int,
    tint: Long,
    width: Dp,
    content: (@Composable BoxScope.() -> Unit)?,
) {
    // Free horizontal space in pixels, for example maxWidth 300.dp minus width 80.dp gives 220.dp
    // converted by the density. It is handed to ProgressTrackDrawer.
    val offset = with(density) { (maxWidth - width).toPx() }
    val selectionAlignment = Alignment.Center
    // Keyed on every input, so the drawer is rebuilt only when one of those values changes.
    val trackDrawer = remember(velocity, onSelect, offsetX, offsetY, steps, tint) {
        SelectionTrackDrawer(velocity, onSelect, offsetX, offsetY, steps, tint)
    }
    Box(
        Modifier.fillMaxWidth().height(height).align(selectionAlignment).clip(shape).offsetBy(dockEntry)
            .drawBehind(trackDrawer)
    )
    // The content box is pinned to the vertical centre of the start edge.
    val sized = Modifier.align(Alignment.CenterStart).size(width, height)
    val layerBlock = remember(offset, onSelect, density, shape) { ProgressTrackDrawer(offset, onSelect, density, shape) }
    // Remembering the shape lambda keeps the same instance across recompositions until the shape
    // changes.
    val shapeProvider = remember(shape) { { shape } }
    // A no-op callback created once for dockEffect.
    val effectBlock = remember { { _: Any? -> } }
    // Order matters: the layer block applies first, then clipping, so the dock effect, gradient
    // and border are all confined to the shape.
    val brushed = sized.graphicsLayer(layerBlock).clip(shape)
        .dockEffect(dockEntry, shapeProvider, effectBlock)
        .background(
            Brush.verticalGradient(
                0f to Color.Transparent.copy(alpha = 0.22f),
                0.5f to Color.Gray,
                1f to Color.Black.copy(alpha = 0.1f),
            ),
            shape,
        )
        .border(1.dp, Color.Transparent.copy(alpha = 0.45f), shape)
    // A null content leaves the styled box empty.
    Box(modifier = brushed, contentAlignment = selectionAlignment) { content?.invoke(this) }
}
