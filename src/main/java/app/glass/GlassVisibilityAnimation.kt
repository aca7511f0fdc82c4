/*
 * Runs one spring animation of a shared Animatable for a show or a hide, reporting each frame
 * through FrameCallbacks.
 */
package app.glass

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import app.callbacks.FrameCallbacks

/**
 * Springs the animatable towards 1 when becoming visible or 0 when hiding,
 * unless the animation is skipped.
 */
class GlassVisibilityAnimation(
    val skipAnimation: Boolean,
    val animatable: Animatable<Float, AnimationVector1D>,
    val targetVisible: Boolean,
    val onComplete: VisibilityCallback,
) {
    suspend fun animate() {
        // Skipping leaves the animatable at its current value.
        if (skipAnimation) return
        // Damping 1 gives no overshoot, and stiffness 1400 makes hiding settle faster than showing
        // at 420; animateTo suspends until the animation ends.
        animatable.animateTo(
            targetValue = if (targetVisible) 1f else 0f,
            animationSpec = spring(
                dampingRatio = 1f,
                stiffness = if (targetVisible) 420f else 1400f,
            ),
            block = FrameCallbacks(onComplete, 5),
        )
    }
}
