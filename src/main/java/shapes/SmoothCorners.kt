package shapes

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Rounded-rectangle paths whose corners ease into the straight edges ("smooth" or continuous
 * corners): each corner is a circular arc between two cubic curves. Smoothing 0 gives plain
 * circular corners; larger values spread the curve further along the edges, up to (1 + smoothing)
 * times the radius, as far as half the shorter side allows.
 */
object SmoothCorners {

    /** Builds the outline clockwise from the top edge; radii are in pixels, in the order top-start, top-end, bottom-end, bottom-start. */
    fun path(size: Size, topStart: Float, topEnd: Float, bottomEnd: Float, bottomStart: Float, smoothing: Float): Path {
        val w = size.width
        val h = size.height
        val budget = min(w, h) / 2f
        val tl = Corner(topStart, smoothing, budget)
        val tr = Corner(topEnd, smoothing, budget)
        val br = Corner(bottomEnd, smoothing, budget)
        val bl = Corner(bottomStart, smoothing, budget)
        val path = Path()
        path.moveTo(tl.p, 0f)
        // Top-end corner.
        path.lineTo(w - tr.p, 0f)
        if (tr.radius > 0f) {
            path.cubicTo(w - tr.p + tr.a, 0f, w - tr.p + tr.a + tr.b, 0f, w - tr.p + tr.a + tr.b + tr.c, tr.d)
            tr.arc(path, w - tr.radius, tr.radius, -45f)
            path.cubicTo(w, tr.p - tr.a - tr.b, w, tr.p - tr.a, w, tr.p)
        }
        // Bottom-end corner.
        path.lineTo(w, h - br.p)
        if (br.radius > 0f) {
            path.cubicTo(w, h - br.p + br.a, w, h - br.p + br.a + br.b, w - br.d, h - br.p + br.a + br.b + br.c)
            br.arc(path, w - br.radius, h - br.radius, 45f)
            path.cubicTo(w - br.p + br.a + br.b, h, w - br.p + br.a, h, w - br.p, h)
        }
        // Bottom-start corner.
        path.lineTo(bl.p, h)
        if (bl.radius > 0f) {
            path.cubicTo(bl.p - bl.a, h, bl.p - bl.a - bl.b, h, bl.p - bl.a - bl.b - bl.c, h - bl.d)
            bl.arc(path, bl.radius, h - bl.radius, 135f)
            path.cubicTo(0f, h - bl.p + bl.a + bl.b, 0f, h - bl.p + bl.a, 0f, h - bl.p)
        }
        // Top-start corner.
        path.lineTo(0f, tl.p)
        if (tl.radius > 0f) {
            path.cubicTo(0f, tl.p - tl.a, 0f, tl.p - tl.a - tl.b, tl.d, tl.p - tl.a - tl.b - tl.c)
            tl.arc(path, tl.radius, tl.radius, 225f)
            path.cubicTo(tl.p - tl.a - tl.b, 0f, tl.p - tl.a, 0f, tl.p, 0f)
        }
        path.close()
        return path
    }

    /**
     * One corner's measures: the curve starts [p] from the corner along each edge; [a], [b], [c]
     * and [d] place the cubic's control points, and the arc in the middle spans [arcMeasure] degrees.
     */
    private class Corner(radius: Float, smoothing: Float, budget: Float) {
        val radius = min(radius.coerceAtLeast(0f), budget)
        val p: Float
        val arcMeasure: Float
        val a: Float
        val b: Float
        val c: Float
        val d: Float

        init {
            var s = smoothing.coerceIn(0f, 1f)
            var length = (1f + s) * this.radius
            // Where the smoothed curve would run past half the shorter side, the smoothing shrinks to fit.
            if (length > budget && this.radius > 0f) {
                s = min(s, budget / this.radius - 1f).coerceAtLeast(0f)
                length = min(length, budget)
            }
            p = length
            arcMeasure = 90f * (1f - s)
            val arcSectionLength = sin(rad(arcMeasure / 2f)) * this.radius * sqrt(2f)
            val angleAlpha = (90f - arcMeasure) / 2f
            val p3ToP4Distance = this.radius * tan(rad(angleAlpha / 2f))
            val angleBeta = 45f * s
            c = p3ToP4Distance * cos(rad(angleBeta))
            d = c * tan(rad(angleBeta))
            b = (p - arcSectionLength - c - d) / 3f
            a = 2f * b
        }

        /** The circular middle of the corner, centred on the diagonal at [diagonal] degrees. */
        fun arc(path: Path, centerX: Float, centerY: Float, diagonal: Float) {
            val bounds = Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
            path.arcTo(bounds, diagonal - arcMeasure / 2f, arcMeasure, false)
        }

        private fun rad(degrees: Float): Float = (degrees * Math.PI / 180.0).toFloat()
    }
}
