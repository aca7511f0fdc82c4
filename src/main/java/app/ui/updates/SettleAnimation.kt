package app.ui.updates

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlin.math.absoluteValue
import theme.getX

/**
 * Brings the offset back to zero: snaps when [enabled], otherwise springs back with an initial velocity
 * damped by how far the offset was stretched.
 */
suspend fun settleAnimation(enabled: Boolean, offsetAnim: Animatable<Float, AnimationVector1D>, velocity: Float, maxOffset: Float, threshold: Float, minOffset: Float) {
    if (enabled) {
        offsetAnim.snapTo(0f)
    } else {
        val spec = getX(0.78f, 300)
        // Picks the same direction-dependent limit that the drag resistance used.
        val limit = if (velocity >= 0f) threshold else minOffset
        val peak = velocity.absoluteValue * 0.55f + limit
        // The start velocity shrinks as the square of the stretch: with limit 100 and velocity 0
        // the factor is maxOffset*0.55, and with velocity 100 the factor drops to about 42% of
        // that.
        val t = maxOffset * 0.55f * limit * limit / (peak * peak)
        offsetAnim.animateTo(0f, spec, t)
    }
}
