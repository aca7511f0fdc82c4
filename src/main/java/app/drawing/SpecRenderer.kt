/*
 * Renders one animated figure per frame and provides a dash-segment painter. drawSpec wraps the
 * time into the spec's period and eases the entry progress. It then scales a background blob and
 * the body around fixed pivots, and layers the shadow, drawOver, the panel with drawUnder, and
 * finally draw. drawDashes paints packed line segments, fading them by drawScale.
 */
package app.drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/**
 * Four pixels wide with round caps, dashed as 9 on and 7 off.
 */
val dashStroke = Stroke(
    width = 4f,
    cap = StrokeCap.Round,
    join = StrokeJoin.Round,
    pathEffect = PathEffect.dashPathEffect(floatArrayOf(9f, 7f), 0f),
)

fun DrawScope.drawSpec(spec: DrawSpec, time: Float, progress: Float, c: ColorScheme) {
    val period = spec.period
    val t = floorMod(time, period)
    // A second measurement taken 0.06 earlier, wrapped into the period, is passed to
    // withMotionFrom.
    val metrics = spec.measure(t).withMotionFrom(spec.measure(floorMod(t - 0.06f, period)))
    val act = metrics.size
    // ease-out-back of the entry progress
    val a = if (progress >= 1f) 1f else {
        val x = clamp01(progress)
        // The curve overshoots one before settling: progress 0 gives 0, progress 0.5 gives 1 -
        // 0.3625 + 0.475 = 1.1125, and progress 1 or more gives exactly 1.
        1f + (1f + 1.9f) * (x - 1f).pow(3) + 1.9f * (x - 1f).pow(2)
    }
    // Three sine cycles per period with amplitude 0.012 ride on a base that grows from 0.92 to 1
    // with a, so a fully entered body swings between 0.988 and 1.012.
    val bodyPulse = sin(2f * PI.toFloat() * 3f * t / period) * 0.012f + (0.08f * a + 0.92f)
    // Translating to the pivot, scaling, then translating back scales the blob about (150, 150)
    // rather than the origin.
    withTransform({
        translate(150f, 150f)
        if (bodyPulse != 1f) scale(bodyPulse, bodyPulse, Offset.Zero)
    }) {
        translate(-150f, -150f) {
            drawPath(blobIcon.value[spec.index], c.background)
        }
    }
    // Grows from 0.85 at a = 0 to 1 at a = 1, pivoting at (150, 264).
    val bodyScale = a * 0.15f + 0.85f
    withTransform({
        translate(150f, 264f)
        if (bodyScale != 1f) scale(bodyScale, bodyScale, Offset.Zero)
    }) {
        translate(-150f, -264f) {
            val specScale = spec.scale
            withTransform({
                translate(150f, 262f)
                if (specScale != 1f) scale(specScale, specScale, Offset.Zero)
            }) {
                translate(-150f, -262f) {
                    val panelCx = metrics.span * 0.72f + (spec.offsetX + 150f)
                    // Only negative act shrinks the shadow: act = -30 gives 0.825, act of -60 or
                    // less bottoms out at 0.65, and zero or positive act keeps 1.
                    val shrink = 1 - clamp01(-act / 60f) * 0.35f
                    val shadowWidth = 82f * shrink
                    val shadowHeight = shrink * 9f
                    drawCircle(this, c.surface, panelCx, 264f, shadowWidth, shadowHeight, Fill)
                    with(spec) { drawOver(t, c) }
                    val panelCy = act * 0.72f + 262f
                    withTransform({
                        translate(panelCx, panelCy)
                        scale(0.72f, 0.72f, Offset.Zero)
                    }) {
                        // The panel is drawn at 0.72 scale around its centre, and drawUnder is
                        // handed in so it runs inside the panel's own drawing.
                        drawPanel(this, metrics, c, { with(spec) { drawUnder(t, c) } }, spec.createDecor(t, c))
                    }
                    with(spec) { draw(t, c) }
                }
            }
        }
    }
}

/**
 * segments must hold a multiple of four values, or the loop reads past the end of the array.
 */
fun DrawScope.drawDashes(segments: FloatArray, drawScale: Float, scale: Float, cx: Float, cy: Float) {
    // Near-zero drawScale skips drawing because it is also used as the dash alpha.
    if (drawScale <= 0.001f) return
    val dashColor = defaultColor.copy(alpha = drawScale)
    withTransform({
        translate(cx, cy)
        if (scale != 1f) this.scale(scale, scale, Offset.Zero)
    }) {
        translate(-cx, -cy) {
            // each segment is four consecutive values: x1, y1, x2, y2
            var index = 0
            while (index < segments.size) {
                val targetX = segments[index]
                val targetY = segments[index + 1]
                drawLine(targetX, targetY, segments[index + 2], segments[index + 3], 4f, dashColor, this)
                index += 4
            }
        }
    }
}
