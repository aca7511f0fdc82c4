/*
 * Sets one card's layer scale, alpha and position each time the layer block runs, mixing the entry
 * animations with the swipe state. Scale and alpha come first, then a selected card is stretched
 * by its speed, and a selected or badged card is placed through itemPosition.
 */
package app.ui.updates

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.absoluteValue
import util.lerpFraction

class BadgeScaleLayer(
    private val selected: Boolean,
    private val scaleX: Animatable<Float, AnimationVector1D>,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val maxOffset: Float,
    private val badge: UpdatePair?,
    private val elevation: Float,
    private val count: Int,
    private val swipeState: SwipeAnimator,
    private val swipeVelocity: SwipeAnimator,
    private val bounceAnim: Animatable<Float, AnimationVector1D>,
    private val fadeAnim: Animatable<Float, AnimationVector1D>,
    private val sizeRatio: Float,
    private val tiltAnim: Animatable<Float, AnimationVector1D>,
    private val baseRotation: Float
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // Each unit of itemShift takes 5% off the size, so a shift of 2 gives 0.9.
        val shrink = 1f - itemShift(badge, count, swipeState, selected, swipeVelocity, tiltAnim, baseRotation) * 0.05f
        val scale = lerpFraction(1f, 0.18f, itemProgress(badge, count, bounceAnim)) * shrink
        layer.scaleX = scale
        layer.scaleY = scale
        // Fades in over the first 40% of progress: 0.2 gives 0.5, and 0.4 or more gives 1.
        val alpha = (progress.value * 2.5f).coerceIn(0f, 1f)
        val visibleAlpha = fadeAnim.value * alpha
        // A badged card fades as alphaOffset drops below zero, reaching 0.5 at minus half of
        // sizeRatio; otherwise a shift up to 2 stays opaque, 2.5 gives 0.5 and 3 or more hides the
        // card.
        layer.alpha =
            (if (badge != null) {
                (badge.alphaOffset.value / sizeRatio + 1f).coerceIn(0f, 1f)
            } else {
                (3 - itemShift(badge, count, swipeState, selected, swipeVelocity, tiltAnim, baseRotation))
                    .coerceIn(0f, 1f)
            }) * visibleAlpha
        if (selected) {
            val scaleVelocity = scaleX.velocity
            // stretch along one axis while the card moves fast
            val swipeScale =
                ((progress.velocity * threshold + scaleVelocity).absoluteValue / maxOffset)
                    .coerceIn(0f, 1f) * 0.035f + 1f
            // swipeScale stays between 1 and 1.035, and dividing X by the same factor keeps the
            // product of the two scales unchanged.
            layer.scaleY = layer.scaleY * swipeScale
            layer.scaleX = layer.scaleX / swipeScale
        }
        if (selected || badge != null) {
            val offset =
                if (badge != null) {
                    // A badge's own offset wins over the selected card's tilt.
                    badge.offset.value
                } else if (selected) {
                    tiltAnim.value
                } else {
                    0f
                }
            itemPosition(layer, offset, elevation)
        }
    }
}
