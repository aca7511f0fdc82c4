/*
 * Ends a released swipe from its velocity and current offset: the card either returns to zero or
 * is handed to onSettle with a direction of -1 or 1. The fling limit scales with density and the
 * distance limit with the width of bounds[0], so bounds must hold at least one Rect.
 */
package app.ui.updates

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import theme.IndicatorMotion
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs
import kotlin.math.sign

class SwipeSettleAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val density: Density,
    private val onSettle: (Rect, Animatable<Float, AnimationVector1D>, Float, Float) -> Unit,
    private val bounds: Array<Rect>,
    private val useSpring: Boolean,
) : suspend (CoroutineScope, Float) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, velocity: Float) {
        val pendingOffset = animatable.value
        // At density 2.625 the limit is 2625, and any faster release decides by its own sign.
        val velocityThreshold = density.density * 1000f
        // A fast fling decides by velocity, otherwise by how far the card was dragged.
        val direction = if (abs(velocity) > velocityThreshold) {
            sign(velocity)
        } else {
            val itemBounds = bounds[0]
            // A 400 px wide card settles once dragged past 128 px; at 100 px it goes back to zero.
            if (abs(pendingOffset) > (itemBounds.right - itemBounds.left) * 0.32f) {
                sign(pendingOffset)
            } else {
                0f
            }
        }
        if (direction == 0f) {
            // When useSpring is true the card jumps to zero; otherwise it springs back, starting
            // from the release velocity.
            if (useSpring) {
                animatable.snapTo(0f)
            } else {
                animatable.animateTo(0f, IndicatorMotion.floatySpring(0.78f, 300), velocity)
            }
        } else {
            onSettle(bounds[0], animatable, velocity, direction)
        }
    }
}
