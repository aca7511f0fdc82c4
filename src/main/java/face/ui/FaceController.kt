package face.ui

import kotlin.math.roundToInt
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Holder for the face's animation state.
 */
class FaceController(initial: Float) {
    /**
     * Stored on a one-decimal grid, for example 7.46 becomes 74.6, rounds to 75, giving 7.5.
     */
    internal val valueHolder = mutableFloatStateOf((initial.coerceIn(0f, 10f) * 10f).roundToInt() / 10f)
    internal val progress = Animatable(valueHolder.floatValue)
    internal val scale = Animatable(1.0f)
    internal val animating = mutableStateOf(false)
    internal val pendingTarget = mutableStateOf<Float?>(null)

    /**
     * Rounds [target] to one decimal, stores it and snaps the progress to it.
     * Does nothing while [animating] is set.
     */
    internal suspend fun animateTo(target: Float) {
        // While a drag holds animating true, programmatic targets are dropped rather than queued.
        if (animating.value) return
        // Same 0..10 clamp and one-decimal rounding as the initial value.
        val clamped = (target.coerceIn(0f, 10f) * 10f).roundToInt() / 10f
        valueHolder.floatValue = clamped
        progress.snapTo(clamped)
    }
}
