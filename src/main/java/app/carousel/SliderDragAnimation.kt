package app.carousel

import android.view.View
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class SliderDragAnimation(
    val startOffset: Float,
    val thumbRadius: Float,
    val hostView: View,
    val rangeState: o1.e1<ClosedFloatingPointRange<Float>>,
    val valueState: o1.e1<ClosedFloatingPointRange<Float>>,
    val directionState: o1.e1<Int>,
    val steps: Int,
    val segmentCount: Int,
    val onRangeChanged: o1.e1<(ClosedFloatingPointRange<Float>) -> Unit>,
    val onAnimationEnd: o1.e1<(() -> Unit)?>
) {
    suspend fun run(scope: y2.o0_2) {
        while (true) {
            val down = e0.v4_2.b(scope, 3)
            down.a()
            // Width comes from the high 32 bits of the packed size, minus the start inset; it is
            // floored at 1 so the fraction divisions below never divide by zero or go negative.
            var usableWidth = (scope.w.P shr 32).toInt() - startOffset
            if (usableWidth < 1f) {
                usableWidth = 1f
            }
            val range = rangeState.value
            var span = range.endInclusive - range.start
            // A zero-width value range would make fractionInRange divide by zero; 1e-6 keeps it
            // finite.
            if (span < 1e-6f) {
                span = 1e-6f
            }
            val startX = fractionInRange(range, span, valueState.value.start) * usableWidth + thumbRadius
            val endX = fractionInRange(range, span, valueState.value.endInclusive) * usableWidth + thumbRadius
            val pointerX = Float.fromBits((down.c shr 32).toInt())
            val toStart = pointerX - startX
            val toEnd = pointerX - endX
            // 0 moves the start thumb, 1 the end thumb; on a tie the touch side of the start thumb decides
            val side = if (abs(toStart) < abs(toEnd) || !(abs(toStart) > abs(toEnd)) && pointerX < startX) 0 else 1
            directionState.value = side
            // Offset of the press from the chosen thumb centre, kept so the thumb does not jump
            // under the finger.
            var grabOffset = pointerX - (if (side != 0) endX else startX)
            // A press outside the thumb radius snaps the thumb to the pointer instead of keeping
            // an offset.
            if (!(abs(grabOffset) <= thumbRadius)) {
                grabOffset = 0f
            }
            HapticFeedback.perform(hostView, ThemeMode.Light)
            // MIN_VALUE marks "no tick seen yet", so the first update sets the tick without a
            // haptic pulse.
            val lastTick = Ref.IntRef()
            lastTick.element = Int.MIN_VALUE
            // Applies the press position at once, before any move event arrives.
            updateDraggedRange(
                grabOffset, thumbRadius, usableWidth, steps, side, range, span, segmentCount,
                lastTick, hostView, valueState, onRangeChanged, pointerX
            )
            val handler = DragTickHandler(
                grabOffset, thumbRadius, usableWidth, steps, side, range, span, segmentCount,
                lastTick, hostView, valueState, onRangeChanged
            )
            e0.i1_2.h(scope, down.a, handler)
            // Runs once per finished gesture; the loop then waits for the next press.
            onAnimationEnd.value?.invoke()
        }
    }

    companion object {
        @JvmStatic
        fun fractionInRange(range: ClosedFloatingPointRange<Float>, span: Float, value: Float): Float {
            return ((value - range.start) / span).coerceIn(0f, 1f)
        }

        @JvmStatic
        fun updateDraggedRange(
            grabOffset: Float,
            thumbRadius: Float,
            usableWidth: Float,
            steps: Int,
            side: Int,
            range: ClosedFloatingPointRange<Float>,
            span: Float,
            segmentCount: Int,
            lastTick: Ref.IntRef,
            view: View,
            valueState: o1.e1<ClosedFloatingPointRange<Float>>,
            onRangeChanged: o1.e1<(ClosedFloatingPointRange<Float>) -> Unit>,
            pointerX: Float
        ) {
            // Fraction of the track under the pointer, clamped to 0..1; e.g. pointer 110, offset
            // 0, radius 10, width 200 gives 0.5.
            var fraction = ((pointerX - grabOffset - thumbRadius) / usableWidth).coerceIn(0f, 1f)
            if (steps > 0) {
                val stepCount = steps.toFloat()
                // Snaps to the nearest of steps intervals, e.g. steps 4 turns 0.6 into 0.5.
                fraction = (fraction * stepCount).roundToInt() / stepCount
            }
            val current = valueState.value
            val startFraction = fractionInRange(range, span, current.start)
            val endFraction = fractionInRange(range, span, current.endInclusive)
            // The moving thumb cannot pass the other one; start is capped at the end fraction and
            // end floored at the start fraction.
            val newStart = if (side == 0) min(fraction, endFraction) else startFraction
            val newEnd = if (side == 1) max(fraction, startFraction) else endFraction
            val updated = (newStart * span + range.start).rangeTo(span * newEnd + range.start)
            // Callback fires only when a bound actually changes, so repeated moves on the same
            // step are silent.
            if (updated.start != current.start || updated.endInclusive != current.endInclusive) {
                onRangeChanged.value.invoke(updated)
            }
            if (steps > 0 && segmentCount > 0) {
                // Groups steps into segments of segmentCount; a pulse fires only when the segment
                // index changes, e.g. steps 10, segmentCount 2, fraction 0.5 gives tick 2.
                val tick = (fraction * steps).roundToInt() / segmentCount
                val previous = lastTick.element
                if (previous != Int.MIN_VALUE && tick != previous) {
                    HapticFeedback.perform(view, ThemeMode.Tick)
                }
                lastTick.element = tick
            }
        }
    }
}
