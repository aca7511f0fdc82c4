/*
 * Draw callback that renders the wrapped content first and then, unless skipGlow is set, lays a
 * vertical black gradient over the whole draw area whose strength scales with the fraction that
 * fractionVisible returns for the progress, radius, offset and the two float states.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class GlowDrawer(
    @JvmField val skipGlow: Boolean,
    @JvmField val glowScale: Float,
    @JvmField val progress: Animatable<Float, AnimationVector1D>,
    @JvmField val maxRadius: Float,
    @JvmField val centerOffset: Float?,
    @JvmField val fromState: MutableFloatState,
    @JvmField val toState: MutableFloatState) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.drawContent()
        val frac = fractionVisible(progress, maxRadius, centerOffset, fromState, toState)
        if (frac > 0f && !skipGlow) {
            val black = Color.Black
            val scale = glowScale
            val topAlpha = 1.2f * scale
            // The top alpha is capped at 1 before the fraction is applied: glowScale 1 gives 1.2,
            // clamped to 1.0, while the bottom stays at 0.8, and at frac 0.5 these become 0.5 and
            // 0.4.
            val clampedTop = if (topAlpha > 1.0f) 1.0f else topAlpha
            val stops = arrayOf(
                Pair(0.0f, black.copy(alpha = clampedTop * frac)),
                Pair(1.0f, black.copy(alpha = scale * 0.8f * frac))
            )
            drawScope.drawRect(Brush.verticalGradient(*stops))
        }
    }
}
