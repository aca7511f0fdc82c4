package app.carousel

class ProgressTrackDrawer(
    val trackWidth: Float,
    val progressProvider: () -> Float,
    val trackColor: Long,
    val progressColor: Long,
    val tickCount: Int,
    val inactiveTickColor: Long
) : Function1<n2.d_2, Unit> {
    override fun invoke(p1: n2.d_2) {
        // Height is the low 32 bits of the packed size, width the high 32 bits.
        val height = Float.fromBits((p1.e() and 0xffffffffL).toInt())
        val radius = height / 2.0f
        val startInset = this.trackWidth / 2.0f
        // Track width is reserved as half an inset at each end, so the thumb centre stays inside
        // the bar.
        val usableWidth = Float.fromBits((p1.e() shr 32).toInt()) - this.trackWidth
        val safeUsable = if (usableWidth < 1f) 1f else usableWidth
        val thumbCenter = this.progressProvider.invoke() * safeUsable + startInset
        // Sizes, offsets and corner radii are two floats packed into one long: x high, y low
        val cornerRadius = (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)
        n2.d_2.D0(p1, trackColor, 0L, 0L, cornerRadius, null, 246)
        // Progress bar is at least as wide as it is tall, so its rounded ends still form a full
        // pill at zero progress.
        val progressEnd = if (thumbCenter < height) height else thumbCenter
        val progressSize = (progressEnd.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        val progressCornerRadius = (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)
        n2.d_2.D0(p1, progressColor, 0L, progressSize, progressCornerRadius, null, 242)
        // Dots are drawn only for 2 to 24 ticks; with one tick the spacing divides by zero.
        if (tickCount in 2..24) {
            val dotRadius = height * 0.18f
            val dotHalfSize = height * 0.05f
            var index = 0
            while (index < tickCount) {
                // Dots span the same inset track as the thumb, e.g. 3 ticks sit at 0, 0.5 and 1 of
                // the usable width.
                val tickX = index / (tickCount - 1f) * safeUsable + startInset
                // Dots at or behind the thumb use the translucent colour, the rest
                // inactiveTickColor.
                val tickColor = if (tickX <= thumbCenter) l2.w_2.b(l2.w_2.b, 0.2f) else this.inactiveTickColor
                val topY = radius - dotRadius
                val tickXBits = tickX.toRawBits().toLong()
                n2.d_2.U(
                    p1,
                    tickColor,
                    (topY.toRawBits().toLong() and 0xffffffffL) or (tickXBits shl 32),
                    (tickX.toRawBits().toLong() shl 32) or ((radius + dotRadius).toRawBits().toLong() and 0xffffffffL),
                    dotHalfSize,
                    1,
                    null,
                    480
                )
                index++
            }
        }
    }
}
