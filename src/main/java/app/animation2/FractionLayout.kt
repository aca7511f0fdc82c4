/*
 * Measures the single child with unbounded height, reads progress from the callback, and reports
 * the child's width with a height between startFraction and maxIntrinsicWidthFraction;
 * FractionPlacement places the child using startY, fractionHeight and that progress.
 */
package app.animation2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

class FractionLayout(
    @JvmField val progress: (() -> Any?)?,
    @JvmField val startFraction: Float,
    @JvmField val maxIntrinsicWidthFraction: Float,
    @JvmField val startY: Int,
    @JvmField val fractionHeight: Float,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as MeasureScope
        val measurable = p2 as Measurable
        val constraints = p3 as Constraints
        val placeable: Placeable = measurable.measure(constraints.copy(minHeight = 0, maxHeight = Int.MAX_VALUE))
        // A null callback or a non-Number result throws here.
        val fraction = (progress!!() as Number).toFloat()
        val width = placeable.width
        // Height at progress 1: with expanded 1010, collapsed 160 and progress 0.5 the reported
        // height is 585; progress outside 0..1 is not clamped.
        val collapsed = maxIntrinsicWidthFraction
        val expanded = startFraction
        // Height moves from the expanded to the collapsed height as progress goes from 0 to 1
        return scope.layout(
            width,
            ((collapsed - expanded) * fraction + expanded).roundToInt(),
            placementBlock = FractionPlacement(placeable, startY, fractionHeight, fraction),
        )
    }
}
