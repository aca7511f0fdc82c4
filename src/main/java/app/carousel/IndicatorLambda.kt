/*
 * Pointer handler for a range slider drag. Each pointer change is consumed. Its x position is then
 * passed, together with the slider geometry and state captured at construction, to
 * SliderDragAnimation.updateDraggedRange. That call works out the new range. The constructor
 * values reach that call under different parameter names, for example startValue as grabOffset and
 * resumeIndex as segmentCount.
 */
package app.carousel

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref
import kotlin.ranges.ClosedFloatingPointRange

internal class IndicatorLambda(private val startValue: Float, private val endValue: Float, private val range: Float, private val steps: Int, private val segmentCount: Int, private val valueRange: ClosedFloatingPointRange<Float>, private val tickSize: Float, private val resumeIndex: Int, private val tickIndex: Ref.IntRef, private val view: View, private val rangeState: MutableState<ClosedFloatingPointRange<Float>>, private val valueState: MutableState<(ClosedFloatingPointRange<Float>) -> Unit>) : (PointerInputChange) -> Unit {
    override fun invoke(change: PointerInputChange) {
        // Consuming the change first lets other pointer handlers that check consumption skip this
        // drag.
        change.consume()
        val position = change.position.x
        SliderDragAnimation.updateDraggedRange(grabOffset = startValue, thumbRadius = endValue, usableWidth = range, steps = steps, side = segmentCount, range = valueRange, span = tickSize, segmentCount = resumeIndex, lastTick = tickIndex, view = view, valueState = rangeState, onRangeChanged = valueState, pointerX = position)
    }

}
