/*
 * Draws a smoothed line chart of monthly buckets onto a DrawScope. It paints a baseline along the
 * bottom edge, then a gradient fill under the curve, then the curve itself, and finally a dot on
 * the entry with the most units. Every point comes from AttachmentSyncManager.chartPoint with the
 * same step, start, plotHeight, entries and index, so the curve, the fill edges and the dot line
 * up.
 */
package app.markdown

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.stats2.MonthBucket
import theme.ColorTokens

class GraphLineDrawer(
    val segmentCount: Int,
    val color: Color,
    val entries: List<MonthBucket>,
    val index: Int,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        with(canvas) {
            val padding = 10.dp.toPx()

            val plotHeight = size.height - padding
            // The width is split evenly per segment, so a width of 300px with 6 segments gives a
            // step of 50px; segmentCount must be positive for the step to be finite.
            val step = size.width / segmentCount
            val start = padding

            drawLine(
                color = color,
                start = Offset(0f, size.height),
                end = Offset(size.width, size.height),
                strokeWidth = 1.dp.toPx()
            )

            val stroke = Path()
            val point0 = AttachmentSyncManager.chartPoint(step, start, plotHeight, entries, index, 0)
            stroke.moveTo(point0.x, point0.y)

            // Smooth curve: both control points sit at the horizontal midpoint between neighbours
            for (segment in 1 until segmentCount) {
                val previous = AttachmentSyncManager.chartPoint(step, start, plotHeight, entries, index, segment - 1)
                val current = AttachmentSyncManager.chartPoint(step, start, plotHeight, entries, index, segment)
                // Both control points share this x and keep the y of their own end point, so the
                // curve is flat at each data point and its y stays between the two neighbours; for
                // example, x values of 50 and 100 put both handles at 75.
                val mid = (previous.x + current.x) / 2f

                stroke.cubicTo(
                    mid, previous.y,
                    mid, current.y,
                    current.x, current.y
                )
            }

            // The fill copies the curve, drops straight down to the bottom edge under the last
            // point, runs back under the first point and closes, so only the area under the line
            // is shaded.
            val fillPath = Path().apply {
                addPath(stroke)
                lineTo(AttachmentSyncManager.chartPoint(step, start, plotHeight, entries, index, segmentCount - 1).x, size.height)
                lineTo(AttachmentSyncManager.chartPoint(step, start, plotHeight, entries, index, 0).x, size.height)
                close()
            }

            drawPath(
                path = fillPath,
                brush = Brush.verticalGradient(
                    listOf(
                        ColorTokens.surfaceColor.copy(alpha = 0.38f),
                        ColorTokens.surfaceColor.copy(alpha = 0f)
                    ),
                    startY = start,
                    endY = size.height
                )
            )

            drawPath(
                path = stroke,
                color = ColorTokens.surfaceColor,
                style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
            )

            // maxByOrNull keeps the first index with the largest units, so ties mark the earliest
            // month.
            val peakIndex = entries.indices.maxByOrNull { entries[it].units } ?: 0

            // A peak of zero units or less draws no dot, so an all-zero series shows only the
            // line.
            if (entries[peakIndex].units > 0) {
                val peak = AttachmentSyncManager.chartPoint(step, start, plotHeight, entries, index, peakIndex)

                drawCircle(
                    color = ColorTokens.surfaceColor,
                    radius = 4.5.dp.toPx(),
                    center = peak
                )
            }
        }
    }
}
