package app.audiobook.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import app.nav.transition.EasingCurves

/** Drives the layer from the eased scale progress; the second value shrinks as progress grows. */
class AlphaLayerBlock(
    private val state: PlaybackState2,
    private val maxAlpha: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Eased progress t feeds both values: at t = 0.25 with maxAlpha 0.8, the second is 0.6.
        val t = EasingCurves.emphasizedDecelerate.transform(state.scale.value)
        scope.alpha = t
        scope.translationY = (1f - t) * maxAlpha
    }
}
