/*
 * Snaps the animatable to a start value, then springs it back to 0, using the skipped argument as
 * the spring's damping ratio.
 */
package app.glass

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

class FrostedAnimator {
    val animatable = Animatable(0f)

    suspend fun runSpringAnimation(startValue: Float, stiffness: Float, skipped: Float) {
        animatable.snapTo(startValue)
        animatable.animateTo(
            0f,
            spring(dampingRatio = skipped, stiffness = stiffness),
        )
    }
}
