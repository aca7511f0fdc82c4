/*
 * Draw callback for a circular progress ring. It insets the arc by half the stroke and draws a
 * full track, then one of four things: a full ring on Success, a faded full ring on Error, a
 * rotating 95° arc when there is no sweepOverride, or an arc sized by sweep with a travelling dot.
 */
package app.carousel

class ProgressArcDrawer(
    @JvmField val strokeWidth: Float,
    @JvmField val trackColor: Long,
    @JvmField val status: RecommendationFlags,
    @JvmField val sweepOverride: Float?,
    @JvmField val progressColor: o1.c3_2,
    rotation: a0.m0_2,
    @JvmField val sweep: o1.c3_2,
    dotProgress: a0.m0_2) : (n2.d_2) -> Unit {
    @JvmField val rotation: o1.c3_2 = rotation
    @JvmField val dotProgress: o1.c3_2 = dotProgress

    override fun invoke(drawScope: n2.d_2) {
        val sw = drawScope.f0(strokeWidth)
        val inset = sw / 2
        // Offset and Size are packed as two float bit patterns in one long
        val topL = (inset.toRawBits().toLong() shl 32) or (inset.toRawBits().toLong() and 0xffffffffL)
        // Width comes from the high 32 bits and height from the low 32 bits. For example, a
        // 100x100 area with an 8px stroke gives a top-left of (4,4) and an arc size of 92x92,
        // which keeps the stroke inside the bounds.
        val arcWidth = Float.fromBits((drawScope.e() shr 32).toInt()) - sw
        val arcHeight = Float.fromBits((drawScope.e() and 0xffffffffL).toInt()) - sw
        val arcSz = (arcWidth.toRawBits().toLong() shl 32) or (arcHeight.toRawBits().toLong() and 0xffffffffL)
        val stroke = n2.h_2(sw, 0.0f, 0, 0, null, 30)
        n2.d_2.l0(drawScope, trackColor, 0.0f, 360.0f, topL, arcSz, 0.0f, stroke, 832)
        // Every arc starts from -90 degrees, the top of the circle, and the indeterminate arc adds
        // the rotation value to that.
        if (status == RecommendationFlags.Success) {
            n2.d_2.l0(drawScope, (progressColor.getValue() as l2.w_2).a, -90.0f, 360.0f, topL, arcSz, 0.0f, n2.h_2(sw, 0.0f, 1, 0, null, 26),
                    832)
        } else if (status == RecommendationFlags.Error) {
            n2.d_2.l0(drawScope, l2.w_2.b((progressColor.getValue() as l2.w_2).a, 0.35f), -90.0f, 360.0f, topL, arcSz, 0.0f,
                    n2.h_2(sw, 0.0f, 0, 0, null, 30), 832)
        } else if (sweepOverride == null) {
            n2.d_2.l0(drawScope, (progressColor.getValue() as l2.w_2).a, -90.0f + (rotation.getValue() as Number).toFloat(), 95.0f, topL, arcSz, 0.0f,
                    n2.h_2(sw, 0.0f, 1, 0, null, 26), 832)
        } else {
            val sweepDeg = (sweep.getValue() as Number).toFloat() * 360.0f
            // Sweeps of 0.5 degrees or less draw nothing, and the 18° dot appears only above 30°.
            // Since dotStart = -90 + dotProgress*(sweep-18), a sweep of 180 moves the dot's start
            // from -90 to 72, so at the end it sits flush with the arc's end at 90.
            if (sweepDeg > 0.5f) {
                n2.d_2.l0(drawScope, (progressColor.getValue() as l2.w_2).a, -90.0f, sweepDeg, topL, arcSz, 0.0f, n2.h_2(sw, 0.0f, 1, 0, null, 26),
                        832)
                if (sweepDeg > 30.0f) {
                    val dotStart = (dotProgress.getValue() as Number).toFloat() * (sweepDeg - 18.0f) + -90.0f
                    n2.d_2.l0(drawScope, l2.w_2.b(l2.w_2.e, 0.38f), dotStart, 18.0f, topL, arcSz, 0.0f,
                            n2.h_2(sw * 0.55f, 0.0f, 1, 0, null, 26), 832)
                }
            }
        }
    }
}
