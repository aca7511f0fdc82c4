package app.player2

import app.geometry.RectBounds
import app.geometry.RoundedRect
import app.graphics.RoundedOutline
import app.graphics.ShapeOutline
import app.graphics.ShapeSpec
import app.unit.LayoutDirection
import app.unit.ScreenDensity

/** Rounded rectangle outline over the given bounds with the same radius on every corner. */
class ChapterCardShape(val radii: RectBounds, val strokeWidth: Float) : ShapeSpec {
    /**
     * Every corner takes the same radius, strokeWidth, on both axes, so the outline is a uniformly
     * rounded rectangle over radii.
     */
    override fun createOutline(size: Long, layoutDirection: LayoutDirection, density: ScreenDensity): ShapeOutline {
        val radius = strokeWidth
        // the radius packed into both halves: x in the high 32 bits, y in the low 32 bits
        val packedRadius = (java.lang.Float.floatToRawIntBits(radius).toLong() shl 32) or
            (java.lang.Float.floatToRawIntBits(radius).toLong() and 0xffffffffL)
        val radiusX = java.lang.Float.intBitsToFloat((packedRadius shr 32).toInt())
        val radiusY = java.lang.Float.intBitsToFloat((packedRadius and 0xffffffffL).toInt())
        val bounds = radii
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        val corner = (java.lang.Float.floatToRawIntBits(radiusX).toLong() shl 32) or
            (java.lang.Float.floatToRawIntBits(radiusY).toLong() and 0xffffffffL)
        // All four corners share the same packed radius.
        val roundedRect = RoundedRect(left, top, right, bottom, corner, corner, corner, corner)
        return RoundedOutline(roundedRect)
    }
}
