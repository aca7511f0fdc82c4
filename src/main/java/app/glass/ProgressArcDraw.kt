/*
 * Draws a circular progress ring: a full track in a packed colour, then a sweep-gradient arc from
 * twelve o'clock covering progress times 360 degrees.
 */
package app.glass

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ProgressArcDraw(
    val strokeWidth: Float,
    val maxValue: Long,
    val progress: Float,
    val colors: List<Color>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // strokeWidth is read as dp.
            val effectiveWidth = strokeWidth.dp.toPx()
            val inset = effectiveWidth
            val canvasWidth = size.width
            val canvasHeight = size.height
            // The stroke is centred on the arc path, so the box shrinks by one stroke width and is
            // offset by half; a 100 px canvas with an 8 px stroke gives a 92 px box at (4, 4).
            val arcSize = Size(width = canvasWidth - inset, height = canvasHeight - inset)
            val arcOffset = Offset(inset / 2, inset / 2)

            // Full track ring in the packed track colour
            drawArc(
                color = Color(maxValue.toULong()),
                startAngle = -90f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = arcOffset,
                size = arcSize,
                style = Stroke(effectiveWidth, cap = StrokeCap.Round),
            )

            // Progress is clamped to 0..1; a sweep of 2 degrees or less, such as 0.005 × 360 =
            // 1.8, draws no arc.
            val sweepAngle = progress.coerceIn(0f, 1f) * 360f
            if (sweepAngle > 2f) {
                drawArc(
                    brush = Brush.sweepGradient(
                        colors = colors,
                        center = Offset(canvasWidth / 2, canvasHeight / 2),
                    ),
                    startAngle = -90f,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    topLeft = arcOffset,
                    size = arcSize,
                    style = Stroke(
                        width = effectiveWidth,
                        cap = StrokeCap.Round
                    ),
                )
            }
        }
    }
}
