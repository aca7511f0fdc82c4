/*
 * Drives two float animations. ProgressAnimator brings an Animatable back to 0: when enabled is
 * true it snaps there instantly, and otherwise it springs there from the given velocity.
 * ToggleAnimator springs a MutableFloatState toward 1 or 0 and writes each frame's value into the
 * state.
 */
package app.animation2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import theme.IndicatorMotion

private class ProgressAnimator(
    private val enabled: Boolean,
    private val initialVelocity: Float,
    private val animatedProgress: Animatable<Float, *>
) {
    suspend fun run() {
        if (this.enabled) {
            this.animatedProgress.snapTo(0.0f)
            return
        }
        this.animatedProgress.animateTo(
            0.0f,
            IndicatorMotion.springWithPeriod(0.78f, 300) as AnimationSpec<Float>,
            this.initialVelocity
        )
    }
}

// Animates the state from its current value towards 1 when shown and towards 0 when hidden
private class ToggleAnimator(
    private val visible: Boolean,
    private val initialVelocity: Float,
    private val state: MutableFloatState
) {
    suspend fun run() {
        // Starts from the state's current value, so a toggle that interrupts a running one
        // continues without a jump.
        animate(
            this.state.floatValue,
            if (this.visible) 1.0f else 0.0f,
            this.initialVelocity,
            IndicatorMotion.fastSpatialSpring as AnimationSpec<Float>
        ) { value, _ -> this.state.floatValue = value }
    }
}
