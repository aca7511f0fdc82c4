/*
 * Applies the transform chosen by mode to the object it is invoked with, reading
 * progressSource.d() as a Float on each call. Most modes cast the argument to l2.p0_2 and pass it
 * a value derived from progress; mode 2 instead builds and returns a packed b4.j_2, and mode 4
 * draws through n2.d_2.s. Every mode except 2 returns Unit.
 */
package app.splash

import cover.CoverImage

// Animation blocks for graphicsLayer, offset and drawBehind, chosen by mode
class DockUpdater(
    val progressSource: a0.d_2,
    val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val layer = p1 as l2.p0_2
                // Passes 1 - progress, so progress 0.25 gives 0.75.
                layer.h(1f - (progressSource.d() as Number).toFloat())
            }
            1 -> {
                val layer = p1 as l2.p0_2
                // Progress 0.5 gives 1.04, which is passed to both F and H.
                val scale = 1f + 0.08f * (progressSource.d() as Number).toFloat()
                layer.F(scale)
                layer.H(scale)
            }
            2 -> {
                val density = p1 as b4.c_2
                val progress = (progressSource.d() as Number).toFloat()
                // Negates t0's result for the progress; for example, t0 returning 12 gives -12.
                val negInt = -density.t0(progress)
                // Packs 0 into the upper 32 bits and the negated value's low 32 bits into the
                // lower half; the mask keeps a negative Int from sign-extending over the upper
                // half.
                return b4.j_2(
                    (0L shl 32) or (negInt.toLong() and 0xFFFFFFFFL)
                )
            }
            3 -> {
                val graphicsLayer = p1 as l2.p0_2
                val progress = (progressSource.d() as Number).toFloat()
                val scale = CoverImage.scaleFor(graphicsLayer, progress)
                val base = CoverImage.scaleBase(graphicsLayer, progress)
                // Falls back to 1 when base is zero, so the division never runs on a zero divisor.
                graphicsLayer.H(if (base == 0f) 1f else scale / base)
                graphicsLayer.N(CoverImage.defaultStyle)
            }
            4 -> {
                val drawScope = p1 as n2.d_2
                val progress = (progressSource.d() as Number).toFloat()
                // mask 118 leaves the remaining arguments at their defaults
                n2.d_2.s(drawScope, l2.w_2.b, 0L, 0L, progress * 0.45f, null, 118)
            }
            5 -> {
                val layer = p1 as l2.p0_2
                layer.F((progressSource.d() as Number).toFloat())
                layer.H((progressSource.d() as Number).toFloat())
            }
            6 -> {
                val layer = p1 as l2.p0_2
                val progress = (progressSource.d() as Number).toFloat()
                layer.P(progress)
            }
            7 -> {
                val layer = p1 as l2.p0_2
                layer.F((progressSource.d() as Number).toFloat())
                layer.H((progressSource.d() as Number).toFloat())
            }
            8 -> {
                val layer = p1 as l2.p0_2
                val progress = (progressSource.d() as Number).toFloat()
                layer.h(progress)
            }
            9 -> {
                val layer = p1 as l2.p0_2
                layer.F((progressSource.d() as Number).toFloat())
                layer.H((progressSource.d() as Number).toFloat())
            }
            10 -> {
                val layer = p1 as l2.p0_2
                val progress = (progressSource.d() as Number).toFloat()
                // Maps progress 0.6..1 onto 0..1: progress 0.8 gives 0.5, and anything below 0.6
                // is clamped to 0.
                val smoothed = (progress - 0.6f) / 0.4f
                layer.h(smoothed.coerceIn(0f, 1f))
            }
            else -> {
                val layer = p1 as l2.p0_2
                val progress = (progressSource.d() as Number).toFloat()
                layer.h(progress.coerceIn(0f, 1f))
                val remaining = 1f - (progressSource.d() as Number).toFloat()
                // Passes a() times 16 times the remaining progress, so at progress 1 it passes 0.
                layer.P(layer.a() * 16 * remaining)
            }
        }
        return Unit
    }
}
