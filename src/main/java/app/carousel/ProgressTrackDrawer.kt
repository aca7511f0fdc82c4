/*
 * Draws a pill-shaped progress track: the whole track in trackColor, a fill from the left edge to
 * the thumb centre in progressColor and, for 2 to 24 ticks, short round-capped marks. The thumb
 * centre and each tick use one mapping: a 0 to 1 position is scaled over the width less trackWidth
 * and shifted by half of trackWidth. progressProvider is read once per draw.
 */
package app.carousel

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope

class ProgressTrackDrawer(
    val trackWidth: Float,
    val progressProvider: () -> Float,
    val trackColor: Long,
    val progressColor: Long,
    val tickCount: Int,
    val inactiveTickColor: Long
) : Function1<DrawScope, Unit> {
    override fun invoke(p1: DrawScope) {
        val height = Float.fromBits((p1.size.packedValue and 0xffffffffL).toInt())
        val radius = height / 2.0f
        val startInset = this.trackWidth / 2.0f
        val usableWidth = Float.fromBits((p1.size.packedValue shr 32).toInt()) - this.trackWidth
        val safeUsable = if (usableWidth < 1f) 1f else usableWidth
        // Width 220 and trackWidth 20 give usable 200 and inset 10, so progress 0.5 puts the thumb
        // centre at 110; usable is floored at 1 when trackWidth reaches the canvas width.
        val thumbCenter = this.progressProvider.invoke() * safeUsable + startInset
        // Sizes, offsets and corner radii are two floats packed into one long: x high, y low
        val cornerRadius = (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)
        p1.drawRoundRect(Color(trackColor.toULong()), cornerRadius = CornerRadius(cornerRadius))
        // The fill is never narrower than the height, so at progress 0 a thumb centre of 10 with
        // height 20 still yields a 20-wide round cap.
        val progressEnd = if (thumbCenter < height) height else thumbCenter
        val progressSize = (progressEnd.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        val progressCornerRadius = (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)
        p1.drawRoundRect(Color(progressColor.toULong()), size = Size(progressSize), cornerRadius = CornerRadius(progressCornerRadius))
        if (tickCount in 2..24) {
            val dotRadius = height * 0.18f
            val dotHalfSize = height * 0.05f
            var index = 0
            while (index < tickCount) {
                // 5 ticks over usable 200 land at 10, 60, 110, 160 and 210; ticks at or left of
                // the thumb centre take a 20% black instead of inactiveTickColor.
                val tickX = index / (tickCount - 1f) * safeUsable + startInset
                val tickColor = if (tickX <= thumbCenter) Color.Black.copy(alpha = 0.2f) else Color(this.inactiveTickColor.toULong())
                val topY = radius - dotRadius
                val tickXBits = tickX.toRawBits().toLong()
                // Each tick is a vertical line at tickX, centred on mid-height, with its ends 0.36
                // of the height apart and a stroke width of 0.05 of the height.
                p1.drawLine(
                    tickColor,
                    Offset((topY.toRawBits().toLong() and 0xffffffffL) or (tickXBits shl 32)),
                    Offset((tickX.toRawBits().toLong() shl 32) or ((radius + dotRadius).toRawBits().toLong() and 0xffffffffL)),
                    dotHalfSize,
                    StrokeCap.Round,
                )
                index++
            }
        }
    }
}
