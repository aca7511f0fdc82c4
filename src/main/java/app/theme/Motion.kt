package app.theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween

/** The nav host's screen-change timings: one easing, short and medium tweens, the scale specs. */
object Motion {
    /** Emphasized decelerate curve shared by the screen transitions. */
    val easing: Easing = CubicBezierEasing(0.2f, 0.0f, 0.0f, 1.0f)

    /** Level 1 is the short (200 ms) fade, any other level the medium (300 ms) one. */
    fun tweenSpec(level: Int): FiniteAnimationSpec<Float> =
        tween(if (level == 1) 200 else 300, 0, easing)

    /** Scale of a root screen giving way to another. */
    fun scaleInSpec(): FiniteAnimationSpec<Float> = tween(300, 0, easing)

    /** Scale of a root screen coming back. */
    fun scaleOutSpec(): FiniteAnimationSpec<Float> = tween(320, 0, easing)

    /** A section unfolding (the details' description and its chevron): the medium tween. */
    fun <T> expandSpec(): FiniteAnimationSpec<T> = tween(300, 0, easing)
}
