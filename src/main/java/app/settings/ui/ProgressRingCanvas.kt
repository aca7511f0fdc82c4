/*
 * Draws a circular download ring into a DrawScope with four layers: a full track, a filled arc for
 * the progress fraction, a moving highlight while downloading, and a three-point stroke revealed
 * by the pulse value. Every State and Animatable is read inside draw, so each frame uses the
 * latest values that the caller drives.
 */
package app.settings.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.PathMeasure
import theme.ColorTokens

private class ProgressRingCanvas(
    private val ringColor: Color,
    private val status: DownloadStatus,
    private val sweepProgress: State<Float>,
    private val pulse: Animatable<Float, AnimationVector1D>,
    private val progress: State<Float>,
    private val accentColor: State<Color>,
) {
    fun DrawScope.draw() {
        val strokePx = 11.dp.toPx()
        // The half-stroke inset keeps the stroke inside the canvas. At density 1 with a 100 px
        // canvas, the arc box is 89 px wide and starts 5.5 px in.
        val inset = strokePx / 2f
        val topLeft = Offset(inset, inset)
        val arcSize = Size(size.width - strokePx, size.height - strokePx)
        drawArc(
            color = ringColor,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(width = strokePx),
        )
        // Progress 0.25 gives a 90 degree sweep, drawn clockwise from -90, which is the top of the
        // circle; sweeps of 0.5 degrees or less are skipped.
        val sweep = 360f * progress.value
        if (sweep > 0.5f) {
            drawArc(
                color = accentColor.value,
                startAngle = -90f,
                sweepAngle = sweep,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(width = strokePx, cap = StrokeCap.Round),
            )
            // Highlight segment moving along the filled arc while downloading
            if (status == DownloadStatus.Downloading && sweep > 30f) {
                // Subtracting the 18 degree highlight length keeps the highlight inside the filled
                // arc. With sweep 180, its start moves from -90 to 72 as sweepProgress goes from 0
                // to 1.
                val shimmerSweep = sweep - 18f
                drawArc(
                    color = Color.White.copy(alpha = 0.38f),
                    startAngle = sweepProgress.value * shimmerSweep + -90f,
                    sweepAngle = 18f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = Stroke(width = strokePx * 0.55f, cap = StrokeCap.Round),
                )
            }
        }
        val pulseValue = pulse.value
        if (pulseValue > 0f) {
            val path =
                Path().apply {
                    moveTo(size.width * 0.31f, size.height * 0.53f)
                    lineTo(size.width * 0.45f, size.height * 0.67f)
                    lineTo(size.width * 0.71f, size.height * 0.37f)
                }
            val measure = PathMeasure()
            measure.setPath(path, false)
            val trimPath = Path()
            // Only the first pulseValue fraction of the path's length is kept, so pulse 0.5 draws
            // half the stroke; the points scale with the canvas.
            measure.getSegment(0f, measure.length * pulseValue, trimPath, true)
            drawPath(
                path = trimPath,
                color = Color(ColorTokens.backgroundColor.toULong()),
                style = Stroke(width = strokePx * 0.62f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}
