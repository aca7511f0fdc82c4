/*
 * Paints a gradient rim along a node's rounded edge over its content, brightest at the top-left
 * and fading toward the bottom-right, and draws only the content when disabled. highlightSize sets
 * the stroke width, and highlightInset sets the outer corner radius.
 */
package theme

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class HighlightDrawer(
    private val highlightSize: Dp,
    private val highlightInset: Dp,
    private val enabled: Boolean
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawWithContent: ContentDrawScope) {
        if (!enabled) {
            drawWithContent.drawContent()
            return
        }

        val size = drawWithContent.size
        drawWithContent.drawContent()

        val px = with(drawWithContent) { highlightSize.toPx() }
        // Half the stroke is the inset of the path, so the stroke's outer edge meets the bounds.
        val offset = px / 2.0f
        val toPx = with(drawWithContent) { highlightInset.toPx() }

        val radius = offset
        // The path radius is the outer radius minus half a stroke and never goes below zero; e.g.
        // a 2px stroke and a 12px inset give 11px.
        var gradRadius = toPx - radius
        if (gradRadius < 0.0f) {
            gradRadius = 0.0f
        }

        // The gradient spans the full bounds from corner to corner, so the opacity falls along the
        // diagonal.
        val brush = Brush.linearGradient(
            colors = listOf(
                Color(0x38FFFFFF),
                Color(0x1CFFFFFF),
                Color(0x0AFFFFFF)
            ),
            start = Offset(0.0f, 0.0f),
            end = Offset(size.width, size.height)
        )

        drawWithContent.drawRoundRect(
            brush = brush,
            topLeft = Offset(radius, radius),
            size = Size(size.width - px, size.height - px),
            cornerRadius = CornerRadius(gradRadius, gradRadius),
            style = Stroke(width = px)
        )
    }
}
