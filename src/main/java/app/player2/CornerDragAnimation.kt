/*
 * Applies one drag delta to an offset animatable. Each axis of the sum is clamped, and the result
 * is snapped into place at once rather than animated.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

class CornerDragAnimation(
    private val animatable: Animatable<Offset, AnimationVector2D>,
    private val dragDelta: Offset,
    private val minX: Float,
    private val maxX: Float,
    private val minY: Float,
    private val topY: Float,
    private val cardSize: Float,
) {
    suspend fun animate() {
        val current = animatable.value
        val newX = (current.x + dragDelta.x).coerceIn(minX, maxX)
        // Y is kept between minY and topY + 1.2 × cardSize; e.g. topY 100 and cardSize 200 cap Y
        // at 340.
        val newY = (current.y + dragDelta.y).coerceIn(minY, topY + cardSize * 1.2f)
        animatable.snapTo(Offset(newX, newY))
    }
}
