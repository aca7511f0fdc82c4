package motion

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween

/** The players' motion specs. */
object PlayerMotion {
    /** How the video scales when its fit (whole picture or cropped) changes. */
    fun <T> fitSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 250)
}
