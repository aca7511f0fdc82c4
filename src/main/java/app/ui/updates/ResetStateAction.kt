/*
 * Prepares the shared gesture state when a drag starts: clears the velocity tracker and the axis
 * flag, then seeds the accumulated values from where the animatables currently stand.
 * DragChangeHandler adds each step onto these Ref values, so a drag that grabs a moving card
 * continues from its shown position instead of jumping.
 */
package app.ui.updates

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.util.VelocityTracker
import app.motion.MotionDelegate
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import kotlin.math.sign

internal class ResetStateAction(
    private val delegate: MotionDelegate,
    private val dismissedFlag: Ref.ObjectRef<Boolean?>,
    private val offsetRef: Ref.FloatRef,
    private val offsetAnim: Animatable<Float, AnimationVector1D>,
    private val velocityRef: Ref.FloatRef,
    private val velocityAnim: Animatable<Float, AnimationVector1D>,
    private val thresholdReached: Ref.BooleanRef,
    private val maxOffset: Float,
    private val threshold: Float,
    private val sizeLimit: Float
) : (Offset) -> Unit {
    override fun invoke(point: Offset) {
        // reset velocity tracking each gesture
        (delegate.value as VelocityTracker).resetTracking()
        // Null lets the first drag step choose the axis again.
        dismissedFlag.element = null
        offsetRef.element = offsetAnim.value
        velocityRef.element = run {
            val current = velocityAnim.value
            val limit = if (current >= 0f) threshold else sizeLimit
            // undo the drag resistance so the next drag continues from the shown position
            val clamped = current.absoluteValue.coerceAtMost(0.98f * limit)
            // The 0.98 cap keeps the divisor positive; with limit 100 a shown value of 50 becomes
            // 50*100/(50*0.55), about 181.8, and anything from 98 up is treated as 98.
            current.sign * clamped * limit / ((limit - clamped) * 0.55f)
        }
        // A card grabbed beyond maxOffset starts as already reached, so no tick fires until it
        // comes back inside and crosses again.
        thresholdReached.element = offsetRef.element.absoluteValue > maxOffset
    }
}
