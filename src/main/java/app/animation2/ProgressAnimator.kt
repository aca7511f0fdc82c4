package app.animation2

import app.ui.d_2
import app.ui.AnimationRunner
import o1.AnimatedFloat
import theme.IndicatorMotion

/**
 * Drives animatedProgress towards 0, either instantly or with a spring.
 */
private class ProgressAnimator(
    private val enabled: Boolean,
    private val initialVelocity: Float,
    private val animatedProgress: d_2<Float, *>
) {
    suspend fun run() {
        if (this.enabled) {
            // When enabled, the progress is set to 0 immediately and no spring runs, so the
            // initial velocity is ignored.
            this.animatedProgress.f(0.0f)
            return
        }
        // Otherwise it springs to 0 with the given period, starting from the current value and the
        // caller's velocity.
        this.animatedProgress.c(
            0.0f,
            IndicatorMotion.springWithPeriod(0.78f, 300),
            this.initialVelocity
        )
    }
}

// Animates the state from its current value towards 1 when shown and towards 0 when hidden
private class ToggleAnimator(
    private val visible: Boolean,
    private val initialVelocity: Float,
    private val state: AnimatedFloat
) {
    suspend fun run() {
        AnimationRunner.animate(
            this.state.value,
            if (this.visible) 1.0f else 0.0f,
            this.initialVelocity,
            IndicatorMotion.fastSpatialSpring()
        ) { value, _ -> this.state.value = value }
    }
}
