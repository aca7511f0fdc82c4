/*
 * Decides what happens when a drag ends, based on where offsetAnimatable was left compared with
 * the thresholds. If a swipe target exists, ending past +threshold starts a Reject selection, past
 * -threshold starts an Approve, and anything else springs the card back to 0. Without a target,
 * pages advance or fade out only while more than one page remains; otherwise the offset springs
 * back. Every branch is launched on scope, so invoke returns immediately.
 */
package app.carousel

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import app.helpers.isAnimating
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DragEndAction(
  private val swipeTarget: ResultItem?,
  private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
  private val threshold: Float,
  private val autoDismissThreshold: Float,
  private val animationState: MutableState<Boolean>,
  private val scope: CoroutineScope,
  private val hostView: View,
  private val dragOffset: Float,
  private val items: ArrayList<ResultItem>,
  private val pagesState: MutableState<List<ResultItem>>
) : (() -> Unit) {
  override fun invoke() {
    val target = swipeTarget
    // A targeted drag that ends while isAnimating(animationState) holds is ignored, so a second
    // selection cannot start over one already running.
    if (target != null && isAnimating(animationState)) return
    when {
      target != null && offsetAnimatable.value > threshold -> scope.launch {
        SelectionAnimation(
          hostView,
          SwipeDecision.Reject,
          offsetAnimatable,
          dragOffset,
          items,
          target,
          animationState,
          pagesState
        )
      }

      target != null && offsetAnimatable.value < -threshold -> scope.launch {
        SelectionAnimation(
          hostView,
          SwipeDecision.Approve,
          offsetAnimatable,
          dragOffset,
          items,
          target,
          animationState,
          pagesState
        )
      }

      target != null -> scope.launch {
        offsetAnimatable.animateTo(0f)
      }

      // Untargeted drags compare against threshold on the right but against autoDismissThreshold
      // on the left. With thresholds of 100 and 200, an offset of +150 advances, while -150 falls
      // to the spring-back.
      offsetAnimatable.value > threshold && pagesState.value.size > 1 -> scope.launch {
        SelectionAnimationCoroutine(
          hostView,
          offsetAnimatable,
          dragOffset,
          animationState,
          pagesState
        )
      }

      // When only one page is left, both untargeted actions fail their size check and the offset
      // animates back to 0.
      offsetAnimatable.value < -autoDismissThreshold && pagesState.value.size > 1 -> scope.launch {
        ViewFadeCoroutine(
          hostView,
          offsetAnimatable,
          dragOffset,
          pagesState
        )
      }

      else -> scope.launch {
        offsetAnimatable.animateTo(0f)
      }
    }
  }
}
