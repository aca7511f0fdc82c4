package app.animation2

import c3.g1
import c3.j1_2
import c3.x1_2
import kotlin.math.roundToInt

/**
 * Measures the child at its own height with the incoming width limits, then reports a height
 * between the two given heights. startFraction is the height at progress 0 and
 * maxIntrinsicWidthFraction the height at progress 1.
 */
class FractionLayout(
    @JvmField val progress: (() -> Any?)?,
    @JvmField val startFraction: Float,
    @JvmField val maxIntrinsicWidthFraction: Float,
    @JvmField val startY: Int,
    @JvmField val fractionHeight: Float,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as j1_2
        val measurable = p2 as g1
        val constraints = p3 as b4.a_2
        // The height is left unbounded so the child measures at its full size even while the
        // reported height shrinks.
        val placeable: x1_2 = measurable.C(b4.a_2.a(constraints.a, 0, 0, 0, Int.MAX_VALUE, 3))
        // progress must be non-null and return a Number. A null or non-Number value throws here.
        val fraction = (progress!!() as Number).toFloat()
        val width = placeable.e
        val collapsed = maxIntrinsicWidthFraction
        // With expanded 380, collapsed 60 and progress 0.5: (60 - 380)*0.5 + 380 = 220.
        val expanded = startFraction
        // Height moves from the expanded to the collapsed height as progress goes from 0 to 1
        return j1_2.E(
            scope,
            width,
            ((collapsed - expanded) * fraction + expanded).roundToInt(),
            FractionPlacement(placeable, startY, fractionHeight, fraction),
        )
    }
}
