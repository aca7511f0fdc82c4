package app.player2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** Rounded rectangle outline over the given bounds with the same radius on every corner. */
class ChapterCardShape(val radii: Rect, val strokeWidth: Float) : Shape {
    /**
     * Every corner takes the same radius, strokeWidth, on both axes, so the outline is a uniformly
     * rounded rectangle over radii.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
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
        val corner = CornerRadius(radiusX, radiusY)
        // All four corners share the same packed radius.
        val roundedRect = RoundRect(left, top, right, bottom, corner, corner, corner, corner)
        return Outline.Rounded(roundedRect)
    }
}
