/*
 * Draws one of two layered effects onto the drawing receiver passed to invoke, with the effect
 * chosen by a mode fixed at construction. Each public constructor packs its arguments into the
 * same mode, scale, alpha and four untyped slots, and invoke casts the slots back to the types
 * that constructor stored. Mode 0 reads two progress suppliers on every call and draws a brush, an
 * optional rim and a banded gradient. Mode 1 asks overlayAlpha for a strength and draws a two-stop
 * gradient from it. Nothing is cached between calls.
 */
package app.splash

import app.carousel.overlayAlpha
import io.ktor.websocket.a_2

/**
 * Because the primary constructor is private, mode and the types held in first to fourth always
 * match one of the two constructors below, so the casts in invoke hold.
 */
class BehindDrawLambda private constructor(
    private val mode: Int,
    private val scale: Float,
    private val alpha: Float,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : Function1<n2.d_2, Unit> {
    /**
     * Mode 0 stores maxDim in scale and cornerPx in alpha, and these later become the two floats
     * of the gradient end point.
     */
    constructor(
        dragProgress: () -> Float,
        expandProgress: () -> Float,
        brush: l2.h0_2,
        rimColor: ArrayList<*>,
        maxDim: Float,
        cornerPx: Float,
    ) : this(
        0,
        maxDim,
        cornerPx,
        dragProgress,
        expandProgress,
        brush,
        rimColor,
    )

    /**
     * Mode 1 stores screenH in scale and radiusPx in alpha, and fills the slots in the order
     * overlayAlpha takes them.
     */
    constructor(
        screenH: Float,
        initialOffsetPx: a0.d_2,
        radiusPx: Float,
        maxDim: Float?,
        initialYAnim: o1.j1_2,
        maxRadiusAnim: o1.j1_2,
    ) : this(
        1,
        screenH,
        radiusPx,
        initialOffsetPx,
        maxDim,
        initialYAnim,
        maxRadiusAnim,
    )

    override fun invoke(p1: n2.d_2) {
        when (mode) {
            0 -> {
                val progress = (first as () -> Float).invoke()
                // Expansion counts at 0.85 weight, so drag 0.4 and expand 0.2 give a total of
                // 0.57. A negative sum clamps to 0, and any total at or below 0.001 draws nothing.
                var total = (second as () -> Float).invoke() * 0.85f + progress
                if (total < 0.0f) total = 0.0f
                if (total > 0.001f) {
                    n2.d_2.E0(p1, third as l2.h0_2, 0L, 0L, 0.0f, null, 126)
                    // Rim alpha is 8% of the clamped drag progress and is drawn only above 0.005,
                    // which means progress above 0.0625. A progress of 0.5 gives 0.04.
                    val rimAlpha = progress.coerceIn(0.0f, 1.0f) * 0.08f
                    if (rimAlpha > 0.005f) {
                        p1.G(fourth as ArrayList<*>, l2.w_2.b(l2.w_2.e, rimAlpha))
                    }
                    // The colour switches over a band 0.08 wide that ends at total. A total of
                    // 0.57 gives stops at 0.49 and 0.57, and from a total of 1.08 upward both
                    // stops clamp to 1.
                    val fadeStart = (total - 0.08f).coerceIn(0.0f, 1.0f)
                    val fadeEnd = total.coerceIn(0.0f, 1.0f)
                    val startColor = l2.w_2.e
                    val endColor = l2.w_2.h
                    val pairs = arrayOf(
                        0.0f to l2.w_2(startColor),
                        fadeStart to l2.w_2(startColor),
                        fadeEnd to l2.w_2(endColor),
                        1.0f to l2.w_2(endColor),
                    )
                    // End point packs scale and alpha as the x and y floats
                    n2.d_2.E0(
                        p1,
                        a_2.l(
                            pairs,
                            0L,
                            (scale.toRawBits()
                                .toLong() shl 32) or (alpha.toRawBits().toLong() and 4294967295L),
                            8,
                        ),
                        0L,
                        0L,
                        0.0f,
                        null,
                        62,
                    )
                }
            }
            else -> {
                val strength: Float = overlayAlpha(
                    first as a0.d_2,
                    alpha,
                    second as Float?,
                    third as o1.j1_2,
                    fourth as o1.j1_2,
                )
                // A strength of zero or below skips drawing entirely.
                if (strength > 0.0f) {
                    val baseColor = l2.w_2.b
                    // Inner alpha is scale × 1.2 capped at 1, so any scale above about 0.833
                    // reaches the cap. Outer alpha is scale × 0.8, and both are then multiplied by
                    // strength. Scale 0.5 with strength 1 gives 0.6 and 0.4.
                    val boosted = scale * 1.2f
                    val innerAlpha = if (boosted > 1.0f) 1.0f else boosted
                    val innerColor = l2.w_2.b(baseColor, innerAlpha * strength)
                    val outerColor = l2.w_2.b(baseColor, scale * 0.8f * strength)
                    val pairs = arrayOf(
                        0.0f to l2.w_2(innerColor),
                        1.0f to l2.w_2(outerColor),
                    )
                    n2.d_2.E0(p1, a_2.s(pairs, 0.0f, 0.0f, 14), 0L, 0L, 0.0f, null, 126)
                }
            }
        }
    }
}
