/*
 * Holds a swipe value that takes deltas and then decays to zero. A cancelled decay leaves its
 * partial value, so at 30 mid-decay a delta of 50 gives 80, which then animates to 0.
 */
package app.ui.updates

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.runtime.mutableFloatStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SwipeAnimator {
    var offset = 0f
    val animatable = mutableFloatStateOf(0f)
    var animationJob: Job? = null

    fun startAnimation(scope: CoroutineScope, delta: Float, onComplete: AnimationSpec<Float>?) {
        animationJob?.cancel()
        animatable.floatValue = animatable.floatValue + delta
        // A null spec discards the delta and zeroes both fields at once.
        if (onComplete == null) {
            animatable.floatValue = 0f
            offset = 0f
            return
        }
        animationJob =
            scope.launch {
                animate(animatable.floatValue, 0f, animationSpec = onComplete) { value, _ ->
                    animatable.floatValue = value
                }
            }
    }
}
