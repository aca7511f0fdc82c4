/*
 * One class serves as both the graphicsLayer block and the drawWithContent block of a carousel
 * card. The scope arrives as Any and is cast according to variant, so pairing a variant with the
 * wrong scope throws a ClassCastException. Both roles call cardTransform with identical inputs, so
 * the transform and the overlay of a card rest on the same offset, swipe target and stack index.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import app.helpers.cardTransform

// Variant 0 applies the card transform as a graphics layer, variant 1 draws the dimming overlay.
internal class ItemEffect(
  private val index: Int,
  private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
  private val swipeTarget: ResultItem?,
  private val threshold: Float,
  private val itemSpacing: Float,
  private val animationState: MutableState<Boolean>,
  private val variant: Int,
) : (Any) -> Unit {
  override fun invoke(scope: Any) {
    when (variant) {
      0 -> {
        val layerScope = scope as GraphicsLayerScope
        val transform = cardTransform(offsetAnimatable, swipeTarget, threshold, itemSpacing, animationState, index)
        layerScope.translationX = transform.translationX
        val scale = transform.scale
        // Using the same scale on both axes keeps the card's proportions while it shrinks or
        // grows.
        layerScope.scaleX = scale
        layerScope.scaleY = scale
        layerScope.rotationZ = transform.rotation
        layerScope.alpha = transform.alpha
      }

      else -> {
        val drawScope = scope as ContentDrawScope
        // The card content is drawn first, so the black rectangle lands on top of it.
        drawScope.drawContent()
        val overlayAlpha =
          cardTransform(offsetAnimatable, swipeTarget, threshold, itemSpacing, animationState, index).overlayAlpha
        // An overlay alpha of zero or less skips the extra draw call entirely.
        if (overlayAlpha > 0f) {
          drawScope.drawRect(Color.Black, alpha = overlayAlpha)
        }
      }
    }
  }
}
