/*
 * Draw lambda for a pill-shaped range indicator. It paints a faint full-width track and then the
 * selected span as a horizontal gradient between two theme colours. Eleven ticks go on top, darker
 * where they fall inside the selection. Both fractions map onto the width minus one stroke, so the
 * ends stay inside the rounded caps.
 */
package app.carousel

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import theme.ColorTokens

/**
 * Draws the track, the selected range and the tick marks.
 */
private class SelectionIndicatorDrawer(
    private val strokeWidth: Float,
    private val startFraction: Float,
    private val endFraction: Float,
    private val color: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val width = drawScope.size.width
        val height = drawScope.size.height
        val y = height / 2f
        val inset = strokeWidth / 2f
        // With width 200 and strokeWidth 20, inset is 10 and usableWidth is 180, so startFraction
        // 0.25 puts startX at 55. The width never drops below 1.
        val usableWidth = (width - strokeWidth).coerceAtLeast(1f)
        val startX = inset + usableWidth * startFraction
        val endX = inset + usableWidth * endFraction
        // The corner radius equals half the height, which makes both rectangles pills.
        drawScope.drawRoundRect(
            color = color.copy(alpha = 0.1f),
            cornerRadius = CornerRadius(y, y),
        )
        drawScope.drawRoundRect(
            brush = Brush.horizontalGradient(
                colors = listOf(
                    Color(ColorTokens.surfaceColor.toULong()),
                    Color(ColorTokens.onSurfaceColor.toULong()),
                ),
                startX = startX,
                endX = endX.coerceAtLeast(startX + 1f),
            ),
            topLeft = Offset(startX, 0f),
            size = Size((endX - startX).coerceAtLeast(0f), height),
            cornerRadius = CornerRadius(y, y),
        )
        // Ticks cover the middle 42% of the height.
        val tickTop = y - height * 0.21f
        val tickBottom = y + height * 0.21f
        val tickWidth = height * 0.055f
        // Ticks sit at 0%, 10% … 100% of usableWidth; in the example above, index 5 lands at x =
        // 100.
        repeat(11) { index ->
            val tickX = inset + usableWidth * (index / 10f)
            // The check is inclusive, so ticks exactly on either end count as selected.
            val withinSelection = tickX in startX..endX
            val tickColor = if (withinSelection) Color.Black.copy(alpha = 0.22f) else color.copy(alpha = 0.16f)
            drawScope.drawLine(
                color = tickColor,
                start = Offset(tickX, tickTop),
                end = Offset(tickX, tickBottom),
                strokeWidth = tickWidth,
                cap = StrokeCap.Round,
            )
        }
    }
}
