/*
 * Draws one of two indicators, chosen by drawMode, with source holding a different type in each.
 * Mode 0 is a ring with a full track and an 88-degree gradient arc whose start follows sweepAngle
 * in degrees. Any other mode is a pill bar of three stacked rounded rects: a track, a buffered
 * length from the provider, and a foreground of fraction sweepAngle. The State is read at draw
 * time.
 */
package app.glass

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ProgressRingDraw(
    val strokeWidth: Float,
    val maxValue: Long,
    val source: Any,
    val sweepAngle: State<Float>,
    val drawMode: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (drawMode) {
                0 -> {
                    // In mode 0 the source must be a List<Color>; any other type fails this cast.
                    @Suppress("UNCHECKED_CAST")
                    val path = source as List<Color>
                    val strokePx = strokeWidth.dp.toPx()
                    val inset = strokePx
                    val canvasWidth = size.width
                    val canvasHeight = size.height
                    // As for the track, the box shrinks by the stroke width and moves in by half,
                    // so the stroke stays inside the canvas.
                    val arcSize = Size(width = canvasWidth - inset, height = canvasHeight - inset)
                    val arcOffset = Offset(inset / 2, inset / 2)
                    // Full track ring, packed track colour is stored in maxValue for this mode
                    drawArc(
                        color = Color(maxValue.toULong()),
                        startAngle = -90f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = arcOffset,
                        size = arcSize,
                        style = Stroke(strokePx, cap = StrokeCap.Round),
                    )
                    // The start is sweepAngle.value - 90, so a value of 90 starts the arc at three
                    // o'clock; it always spans 88 degrees.
                    drawArc(
                        brush = Brush.sweepGradient(
                            colors = path,
                            center = Offset(canvasWidth / 2, canvasHeight / 2),
                        ),
                        startAngle = sweepAngle.value - 90f,
                        sweepAngle = 88f,
                        useCenter = false,
                        topLeft = arcOffset,
                        size = arcSize,
                        style = Stroke(strokePx, cap = StrokeCap.Round),
                    )
                }

                else -> {
                    // Here the source must be a () -> Long, which is called on every draw, and
                    // strokeWidth is used as pixels with no dp conversion.
                    @Suppress("UNCHECKED_CAST")
                    val progressProvider = source as () -> Long
                    val barHeight = size.height
                    val radius = barHeight / 2f
                    val arcOffset = strokeWidth / 2f
                    // The usable length is at least 1 px, even when the stroke is wider than the
                    // bar.
                    val arcSize = (size.width - strokeWidth).coerceAtLeast(1f)
                    // A maxValue of 0 or less gives an empty buffered length instead of dividing
                    // by it.
                    val maxLength = if (maxValue > 0L) {
                        (progressProvider().toFloat() / maxValue).coerceIn(0f, 1f)
                    } else {
                        0f
                    }
                    val trackColor = Color.White
                    drawRoundRect(
                        color = trackColor.copy(alpha = 0.28f),
                        cornerRadius = CornerRadius(radius, radius),
                    )
                    // With the provider at 30, maxValue 120, width 200 and strokeWidth 10, this
                    // gives 0.25 × 190 + 5 = 52.5 px.
                    val maxLengthLength = maxLength * arcSize + arcOffset
                    // Lengths below barHeight are raised to it, so the rect is never narrower than
                    // it is tall.
                    drawRoundRect(
                        color = trackColor.copy(alpha = 0.48f),
                        size = Size(if (maxLengthLength < barHeight) barHeight else maxLengthLength, barHeight),
                        cornerRadius = CornerRadius(radius, radius),
                    )
                    // sweepAngle is a 0..1 fraction in this mode and is not clamped.
                    val sweep = sweepAngle.value * arcSize + arcOffset
                    drawRoundRect(
                        color = trackColor,
                        size = Size(if (sweep < barHeight) barHeight else sweep, barHeight),
                        cornerRadius = CornerRadius(radius, radius),
                    )
                }
            }
        }
    }
}
