/*
 * Draws a delegate painter scaled up so only its untrimmed fraction covers the bounds, and shifted
 * so the trimmed left and top lie before the origin.
 */
package app.player2

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

class TrimmedPainter(
    val delegate: Painter,
    val trim: CoverTrim,
) : Painter() {
    val scaleX = 1f - trim.left - trim.right
    val scaleY = 1f - trim.top - trim.bottom

    override val intrinsicSize: Size
        get() {
            val size = delegate.intrinsicSize
            // Both halves NaN: the delegate has no intrinsic size.
            if (size == Size.Unspecified) return size
            // Scales the delegate's width and height by the kept fractions.
            return Size(size.width * scaleX, size.height * scaleY)
        }

    override fun DrawScope.onDraw() {
        // For example, scaleX 0.7 and width 70 draw the delegate 100 wide.
        val drawWidth = size.width / scaleX
        val drawHeight = size.height / scaleY
        // With left 0.1, that gives dx -10.
        val dx = -drawWidth * trim.left
        val dy = -drawHeight * trim.top
        val motionDelegate = drawContext.transform
        motionDelegate.translate(dx, dy)
        try {
            with(delegate) { draw(Size(drawWidth, drawHeight), 1f, null) }
        } finally {
            // Runs even if drawing throws, so the transform is restored.
            motionDelegate.translate(-dx, -dy)
        }
    }
}
