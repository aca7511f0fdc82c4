package app.player2

class TrimmedPainter(
    val delegate: ab.j_2,
    val trim: CoverTrim,
) : q2.b_2() {
    /**
     * Fraction of the delegate kept horizontally; trims of 0.1 and 0.2 give 0.7.
     */
    val scaleX = 1f - trim.left - trim.right
    val scaleY = 1f - trim.top - trim.bottom

    override fun h(): Long {
        val size = delegate.h()
        // Both halves NaN: the delegate has no intrinsic size.
        if (k2.e_2.b(size, 9205357640488583168L)) return size
        // Scales the packed width (high 32 bits) and height (low 32 bits) of the delegate's size
        // by the kept fractions.
        return ((Float.fromBits((size shr 32).toInt()) * scaleX).toRawBits().toLong() shl 32) or
            ((Float.fromBits((size and 0xffffffffL).toInt()) * scaleY).toRawBits().toLong() and 0xffffffffL)
    }

    override fun n2.d_2.i() {
        // Dividing by the kept fraction enlarges the delegate so its untrimmed part fills the
        // bounds; width 70 with scale 0.7 draws at 100.
        val drawWidth = Float.fromBits((e() shr 32).toInt()) / scaleX
        val drawHeight = Float.fromBits((e() and 0xffffffffL).toInt()) / scaleY
        val dx = -drawWidth * trim.left
        val dy = -drawHeight * trim.top
        val motionDelegate = j0().a as l3.i_2
        motionDelegate.x(dx, dy)
        try {
            delegate.g(
                this,
                (drawWidth.toRawBits().toLong() shl 32) or (drawHeight.toRawBits().toLong() and 0xffffffffL),
                1f,
                null,
            )
        } finally {
            // Undoes the offset even if drawing throws, so later drawing is not shifted.
            motionDelegate.x(-dx, -dy)
        }
    }
}
