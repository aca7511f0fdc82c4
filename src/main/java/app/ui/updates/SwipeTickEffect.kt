/*
 * Applies one drag step by snapping offsetState forward by threshold, then fires a haptic tick
 * when the new offset goes past 32% of the width of measuredBounds[0]. tickFired[0] carries the
 * crossing state from one call to the next.
 */
package app.ui.updates

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Rect
import app.feedback.HapticType
import app.haptics.Haptics
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

class SwipeTickEffect(
    private val offsetState: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val tickFired: BooleanArray,
    private val view: View,
    private val measuredBounds: Array<Rect>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pendingOffset = offsetState.value + threshold
        offsetState.snapTo(pendingOffset)
        val bounds = measuredBounds[0]
        val exceeded = abs(pendingOffset) > (bounds.right - bounds.left) * 0.32f
        // Tick only once when the offset crosses the threshold.
        if (exceeded && !tickFired[0]) {
            Haptics.tick(view, HapticType.Tick)
        }
        // Storing false below the limit re-arms the tick, so a card dragged back and out again
        // ticks twice.
        tickFired[0] = exceeded
    }
}
