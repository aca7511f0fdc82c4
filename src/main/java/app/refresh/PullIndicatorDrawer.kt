/*
 * Draws a pull-to-refresh indicator from the live values in a PullRefreshState. Each instance is a
 * one-argument callback whose `kind` picks the job: kind 0 sets layer alpha on a
 * GraphicsLayerScope, and any other kind draws the ring on a DrawScope. While pulling, the drawing
 * is an arc that grows with the pull and has a dot at its tip. Once `appear` is above 0.02, it
 * becomes a gradient arc rotated by `spin`.
 */
package app.refresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import theme.ColorTokens

/**
 * The argument is cast without a check, so passing the wrong scope for the `kind` throws
 * ClassCastException.
 */
class PullIndicatorDrawer(
    private val kind: Int,
    private val owner: PullRefreshState,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val p = owner

        when (kind) {
            0 -> {
                val elevated = p1 as GraphicsLayerScope
                val progress = p.progress
                // Fades the layer in over the first 28% of progress: progress 0.14 gives alpha
                // 0.5, and alpha is 1 from 0.28 up.
                val holeProgress = (progress / 0.28f).coerceIn(0f, 1f)
                elevated.alpha = holeProgress
            }
            else -> {
                val scope = p1 as DrawScope
                val progress = p.progress
                val appear = p.appear.value
                val pull = p.pullState.distanceFraction.coerceIn(0f, 1f)
                val strokePx = with(scope) { 3.dp.toPx() }
                val radiusPx = with(scope) { 12.dp.toPx() }
                // The radius scales from 65% to 100% of 12dp with the larger of pull and appear:
                // pull 0.5 gives 0.825 × 12dp ≈ 9.9dp.
                val r = (max(pull, appear) * 0.35f + 0.65f) * radiusPx
                // The centre drops with progress, and progress can reach 1.2 from the gesture, so
                // the ring can sit below mid-height.
                val center = Offset(scope.size.width / 2f, scope.size.height * progress / 2f)
                val topLeft = Offset(center.x - r, center.y - r)
                val arcSize = Size(r * 2f, r * 2f)
                val carrier = Color(ColorTokens.surfaceColor.toULong())
                // A faint full track circle is drawn under both arc styles.
                scope.drawCircle(carrier.copy(alpha = 0.16f), r, center, style = Stroke(width = strokePx))
                // Once the appear animation has begun, the refreshing spinner replaces the
                // pull-driven arc.
                if (appear > 0.02f) {
                    val spin = p.spin.value
                    // The fixed 300° gradient arc turns by `spin` degrees around the centre, so
                    // the spinner's motion comes entirely from that animatable.
                    scope.rotate(degrees = spin, pivot = center) {
                        val sweepArc = Brush
                            .sweepGradient(
                                0f to Color.Transparent,
                                0.55f to carrier.copy(alpha = 0.15f * appear),
                                1f to Color(ColorTokens.onSurfaceColor.toULong()).copy(alpha = appear),
                                center = center,
                            )
                        scope.drawArc(
                            brush = sweepArc,
                            startAngle = 15f,
                            sweepAngle = 300f,
                            useCenter = false,
                            topLeft = topLeft,
                            size = arcSize,
                            style = Stroke(width = strokePx, cap = StrokeCap.Round),
                        )
                    }
                } else {
                    // The arc starts at the top (-90°) and grows clockwise: pull 0.5 gives 150°.
                    val sweep = pull * 300f
                    scope.drawArc(
                        color = carrier,
                        startAngle = -90f,
                        sweepAngle = sweep,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = Stroke(width = strokePx, cap = StrokeCap.Round),
                    )
                    // The tip dot is skipped for a near-zero pull, when the arc is barely visible.
                    if (pull > 0.02f) {
                        val nub = Color(ColorTokens.onSurfaceColor.toULong())
                        // End of the arc, degrees converted to radians
                        val radians = ((sweep + -90f) * 0.017453292f).toDouble()
                        val tip = Offset(
                            cos(radians).toFloat() * r + center.x,
                            sin(radians).toFloat() * r + center.y,
                        )
                        scope.drawCircle(nub, strokePx * 0.9f, tip)
                    }
                }
            }
        }
    }

}
