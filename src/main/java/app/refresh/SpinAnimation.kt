/*
 * Runs or resets the spinner angle. When refreshing, it loops 0–360° indefinitely. Otherwise it
 * snaps back to 0.
 */
package app.refresh

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

internal suspend fun spinAnimation(
    refreshing: Boolean,
    spinValue: Animatable<Float, AnimationVector1D>,
) {
    if (!refreshing) {
        spinValue.snapTo(0f)
        return
    }
    // Restarting at 0 makes each refresh begin from the same angle.
    spinValue.snapTo(0f)
    val loopSpec = infiniteRepeatable<Float>(
        animation = tween<Float>(durationMillis = 850, easing = LinearEasing),
    )
    // An infinite repeat never completes, so this suspends until the caller's coroutine is
    // cancelled; each turn takes 850ms at constant speed.
    spinValue.animateTo(360f, animationSpec = loopSpec)
}
