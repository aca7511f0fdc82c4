/*
 * Returns a coroutine block for press feedback. While the item is pressed, it marks the item
 * selected, reports the page if it was not already active, and shrinks the scale to 0.985 over
 * 80ms. Once the press is released on a selected item, it grows to 1.015 over 110ms and then
 * springs back to 1. If neither flag is set, the block does nothing.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal fun PulseAnimation(
  isActive: Boolean,
  onPageChanged: (Int) -> Unit,
  page: Int,
  scaleAnimatable: Animatable<Float, AnimationVector1D>,
  isPressed: MutableState<Boolean>,
  isSelected: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
  if (isPressed.value) {
    isSelected.value = true
    if (!isActive) {
      onPageChanged(page)
    }

    scaleAnimatable.animateTo(0.985f, tween(80))
  } else if (isSelected.value) {
    // Each animateTo suspends until it finishes, so the overshoot completes before the spring back
    // begins.
    scaleAnimatable.animateTo(1.015f, tween(110))
    scaleAnimatable.animateTo(
      1f,
      spring(dampingRatio = 0.6f, stiffness = 520f)
    )
  }
}
