/*
 * Runs one of several animations on a shared float Animatable, chosen by an integer index and
 * driving it toward 0 or 1. play suspends until the chosen animation ends. Animatable.animateTo
 * cancels any animation already running on the same Animatable, so the guarded branches skip the
 * call when the value already sits at the target. Any index outside 0 to 12, negative ones
 * included, falls to the delayed entrance branch.
 */
package app.draw

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay
import theme.IndicatorMotion

/**
 * Runs the animation picked by [sequenceIndex] on [animatable].
 */
@Suppress("UNCHECKED_CAST")
internal class BookStyle(
    private val sequenceIndex: Int,
    private val animatable: Animatable<Float, AnimationVector1D>
) {

    suspend fun play() {
        // Indices 0 and 9 run the same spring toward 0, and indices 10 and 12 run the same spring
        // toward 1.
        when (sequenceIndex) {
            0 -> {
                animatable.animateTo(0f, (IndicatorMotion.floatySpringLow() as SpringSpec<Float>))
            }

            1 -> {
                // Uses the default animation spec
                animatable.animateTo(0f)
            }

            2 -> {
                animatable.animateTo(0f, (IndicatorMotion.criticalSpring() as SpringSpec<Float>))
            }

            // For index 3, a value of 1f makes no call, so any animation already in flight keeps
            // running, while a value of 0.4f springs up to 1f.
            3 -> {
                if (animatable.value < 1f) {
                    animatable.animateTo(1f, (IndicatorMotion.springWithPeriod(0.8f, 380) as SpringSpec<Float>))
                }
            }

            4 -> {
                // The comparison is exact, so a value of 0.001f still triggers the spring back to
                // 0.
                if (animatable.value != 0f) {
                    animatable.animateTo(0f, (IndicatorMotion.springWithPeriod(0.8f, 380) as SpringSpec<Float>))
                }
            }

            // This is a 100 ms eased tween rather than a spring, so its length is fixed.
            5 -> {
                animatable.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = 100,
                        easing = IndicatorMotion.easeInOut
                    )
                )
            }

            6 -> {
                animatable.animateTo(0f, (IndicatorMotion.mediumSpring() as SpringSpec<Float>))
            }

            7 -> {
                // A damping ratio of 0.75 is below 1, so the spring overshoots 1 slightly before
                // settling.
                animatable.animateTo(
                    1f,
                    animationSpec = spring(dampingRatio = 0.75f, stiffness = 500f)
                )
            }

            8 -> {
                animatable.animateTo(1f, (IndicatorMotion.slowTween() as TweenSpec<Float>))
            }

            9 -> {
                animatable.animateTo(0f, (IndicatorMotion.floatySpringLow() as SpringSpec<Float>))
            }

            10 -> {
                animatable.animateTo(1f, (IndicatorMotion.gentleSpring() as SpringSpec<Float>))
            }

            11 -> {
                // A damping ratio of 1 is critical, so the value reaches 0 without overshoot.
                animatable.animateTo(
                    0f,
                    animationSpec = spring(dampingRatio = 1f, stiffness = 438.6f)
                )
            }

            12 -> {
                animatable.animateTo(1f, (IndicatorMotion.gentleSpring() as SpringSpec<Float>))
            }

            else -> {
                // Short pause before animating in, only when not already at 1
                if (animatable.value < 1f) {
                    // In this branch play takes at least 120 ms before the spring starts.
                    delay(120)
                    animatable.animateTo(1f, (IndicatorMotion.mediumPeriodSpring() as SpringSpec<Float>))
                }
            }
        }
    }
}
