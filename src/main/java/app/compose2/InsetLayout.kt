/*
 * Lays out a single child at an exact size computed from reveal progress. With a start box, the
 * four edges are blended toward end by progress; without one, end is used as is. The result is
 * shifted by minus offset's left and top and rounded to whole pixels. It is then passed both as
 * fixed constraints and as the placement bounds.
 */
package app.compose2

import geometry.Bounds
import interp.Interp
import layout.MeasurableItem
import layout.MeasureContext
import reveal.RevealState
import transition.PlaceLambda
import units.LimitChecks
import units.LimitsFactory
import kotlin.math.roundToInt

// Measure block: sizes the child to the bounds blended from start to end by the reveal progress, shifted by offset
class InsetLayout(
    val state: RevealState,
    val start: Bounds?,
    val end: Bounds,
    val offset: Bounds
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scopeArg: Any?, measurableArg: Any?, limitsArg: Any?): Any? {
        val scope = scopeArg as MeasureContext
        val measurable = measurableArg as MeasurableItem
        var fraction = (state.progress.value as Number).toFloat()
        val from = start
        var target = end
        if (from != null) {
            // Only negative progress is clamped; values above 1 reach blend unchanged.
            if (fraction < 0.0f) {
                fraction = 0.0f
            }
            val left = from.left
            val blendedLeft = Interp.blend(target.left, left, fraction, left)
            val top = from.top
            val blendedTop = Interp.blend(target.top, top, fraction, top)
            val right = from.right
            val blendedRight = Interp.blend(target.right, right, fraction, right)
            val bottom = from.bottom
            val blendedBottom = Interp.blend(target.bottom, bottom, fraction, bottom)
            target = Bounds(blendedLeft, blendedTop, blendedRight, blendedBottom)
        }
        val shift = offset
        val bounds = target.translate(-shift.left, -shift.top)
        // Rounds the float extent and floors it at zero, so an inverted box measures as empty;
        // right 110.6 and left 10.4 give 100.2, which rounds to 100.
        var width = (bounds.right - bounds.left).roundToInt()
        if (width < 0) {
            width = 0
        }
        var height = (bounds.bottom - bounds.top).roundToInt()
        if (height < 0) {
            height = 0
        }
        if (!(height >= 0 && width >= 0)) {
            LimitChecks.fail("width and height must be >= 0")
        }
        val placeable = measurable.measure(LimitsFactory.create(width, width, height, height))
        return MeasureContext.layout(scope, width, height, PlaceLambda(18, placeable, bounds))
    }
}
