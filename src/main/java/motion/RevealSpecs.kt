package motion

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/** Specs of a reveal: [enter] animates towards visible, [exit] back to hidden. */
object RevealSpecs {
    val enter: AnimationSpec<Float> = spring()

    val exit: AnimationSpec<Float> = tween()
}
