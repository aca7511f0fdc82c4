/*
 * Paints a torso from two outlines as a DrawScope function. It draws a highlight at the start
 * angle and one at the end angle. If a decor Placement is present, its shape is drawn at the
 * centre outline's offset, rotated by that outline's stroke width.
 */
package app.drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform

class TorsoPainter(
    private val start: PathOutline,
    private val metrics: ApiClient3,
    private val center: PathOutline,
    private val decor: Placement?,
    private val drawContext: ColorScheme,
    private val progress: Float,
    private val offset: Float,
) : Function1<DrawScope, Unit> {

    override fun invoke(p1: DrawScope) {
        drawHighlight(p1, drawContext, center, decor, progress, offset, start, metrics.startAngle)
        // The second highlight reuses center as the outline, paired with the end angle.
        drawHighlight(p1, drawContext, center, decor, progress, offset, center, metrics.endAngle)
        val shape = decor
        if (shape != null) {
            // the offset is a packed pair of floats: x in the high 32 bits, y in the low 32 bits
            val centerX = Float.fromBits((center.offset shr 32).toInt())
            val centerY = Float.fromBits((center.offset and 0xFFFFFFFFL).toInt())
            val iconSize = center.strokeWidth
            p1.withTransform({
                translate(centerX, centerY)
                // strokeWidth serves as the rotation in degrees, and zero skips the rotate call.
                if (iconSize != 0f) rotate(iconSize, Offset.Zero)
            }) {
                shape.shape.invoke(p1, progress)
            }
        }
    }
}
