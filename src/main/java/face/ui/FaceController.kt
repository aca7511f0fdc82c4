package face.ui

import kotlin.math.roundToInt
import o1.j1_2

/**
 * Holder for the face's animation state.
 */
class FaceController(initial: Float) {
    /**
     * Stored on a one-decimal grid, for example 7.46 becomes 74.6, rounds to 75, giving 7.5.
     */
    internal val valueHolder = j1_2((initial.coerceIn(0f, 10f) * 10f).roundToInt() / 10f)
    internal val progress = a0.e_2.a(valueHolder.h())
    internal val scale = a0.e_2.a(1.0f)
    internal val animating = o1.h_2.q(false)
    internal val pendingTarget = o1.h_2.q<Float?>(null)

    /**
     * Rounds [target] to one decimal, stores it and snaps the progress to it.
     * Does nothing while [animating] is set.
     */
    internal suspend fun animateTo(target: Float) {
        // While a drag holds animating true, programmatic targets are dropped rather than queued.
        if (animating.value) return
        // Same 0..10 clamp and one-decimal rounding as the initial value.
        val clamped = (target.coerceIn(0f, 10f) * 10f).roundToInt() / 10f
        valueHolder.i(clamped)
        progress.f(clamped)
    }
}
