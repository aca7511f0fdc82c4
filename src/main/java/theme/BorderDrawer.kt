/*
 * Draws a thin translucent rounded outline over a node's content, as a draw-with-content callback,
 * and draws only the content when disabled. The outline is inset by half its stroke width, so the
 * whole stroke stays inside the node's bounds.
 */
package theme

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class BorderDrawer(
    private val cornerRadius: Dp,
    private val enabled: Boolean
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawWithContent: ContentDrawScope) {
        if (!enabled) {
            drawWithContent.drawContent()
            return
        }

        val size = drawWithContent.size
        // Content is drawn first so the outline paints on top of it.
        drawWithContent.drawContent()

        val strokeWidth = with(drawWithContent) { 0.75.dp.toPx() }
        val cornerRadiusPx = with(drawWithContent) { cornerRadius.toPx() }

        val halfStroke = strokeWidth / 2.0f
        val startOffset = halfStroke
        // The stroke is centred on its path, so the path radius shrinks by half a stroke to keep
        // the outer edge on cornerRadius; e.g. 0.75dp at density 2 is 1.5px, and a 16dp (32px)
        // corner gives 31.25px.
        var strokeCornerRadius = cornerRadiusPx - halfStroke
        if (strokeCornerRadius < 0.0f) {
            strokeCornerRadius = 0.0f
        }

        val borderColor = if (!enabled) {
            Color(0x0FFFFFFF)
        } else {
            Color(0x1AFFFFFF)
        }

        drawWithContent.drawRoundRect(
            color = borderColor,
            topLeft = Offset(startOffset, startOffset),
            size = Size(size.width - strokeWidth, size.height - strokeWidth),
            cornerRadius = CornerRadius(strokeCornerRadius, strokeCornerRadius),
            style = Stroke(width = strokeWidth)
        )
    }
}
