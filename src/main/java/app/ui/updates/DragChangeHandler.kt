/*
 * Applies each pointer step of a drag to either a horizontal or a vertical offset, never both in
 * one gesture. The axis is fixed on the first step through dismissedFlag, which ResetStateAction
 * clears at drag start and finishDrag reads at the end. Every step is also recorded into the
 * velocity tracker so the end callback can compute a release velocity.
 */
package app.ui.updates

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import app.motion.MotionDelegate
import app.text.ThemeMode
import haptics.HapticFeedback
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.CoverWidth

internal class DragChangeHandler(
    private val delegate: MotionDelegate,
    private val dismissedFlag: Ref.ObjectRef<Boolean?>,
    private val offsetRef: Ref.FloatRef,
    private val scope: CoroutineScope,
    private val threshold: Float,
    private val thresholdReached: Ref.BooleanRef,
    private val view: View,
    private val velocityRef: Ref.FloatRef,
    private val offsetAnim: Animatable<Float, AnimationVector1D>,
    private val maxOffset: Float,
    private val sizeLimit: Float,
    private val velocityAnim: Animatable<Float, AnimationVector1D>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, point: Offset) {
        change.consume()
        (delegate.value as VelocityTracker).addPosition(change.uptimeMillis, change.position)
        // the first drag step decides whether the gesture is horizontal
        val horizontal =
            dismissedFlag.element
                ?: (point.x.absoluteValue >= point.y.absoluteValue)
                    .also { dismissedFlag.element = it }
        // Ties count as horizontal: a first step of (3, -3) locks the gesture to the x axis until
        // the next drag start.
        if (horizontal) {
            val nextOffset = offsetRef.element + point.x
            offsetRef.element = nextOffset
            scope.launch { offsetAnim.snapTo(nextOffset) }
            val reached = nextOffset.absoluteValue > threshold
            // The haptic fires only on the step that crosses outward; with threshold 100, going 90
            // to 110 ticks, 110 to 120 does not, and dropping back to 80 rearms it.
            if (reached && !thresholdReached.element) {
                HapticFeedback.perform(view, ThemeMode.Tick)
            }
            thresholdReached.element = reached
        } else {
            val nextVelocity = velocityRef.element + point.y
            velocityRef.element = nextVelocity
            val direction = nextVelocity.sign
            // A non-negative total uses maxOffset as the CoverWidth limit and a negative one
            // sizeLimit, with the sign applied afterwards; a total of 0 gives 0.
            val resisted =
                CoverWidth(nextVelocity.absoluteValue, if (nextVelocity >= 0f) maxOffset else sizeLimit) * direction
            scope.launch { velocityAnim.snapTo(resisted) }
        }
    }
}
