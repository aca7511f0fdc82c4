/*
 * Graphics layer block that, when `enabled`, only applies the animated alpha. Otherwise it makes
 * the layer fully opaque or invisible. It also slides the layer down by `(1 - offset)` times a
 * pixel distance and lets the optional preview apply its own transform.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import theme.SpacingScale
import app.nav.transition.PredictiveBackPreview

internal class GraphicsLayerBlock(
    private val enabled: Boolean,
    private val alphaSource: Animatable<Float, AnimationVector1D>,
    private val offsetSource: State<Float>,
    private val overlay: PredictiveBackPreview?,
    private val overlayScale: Float,
    private val alpha: MutableFloatState,
) : (GraphicsLayerScope) -> Unit {

    override operator fun invoke(graphicsScope: GraphicsLayerScope) {
        if (enabled) {
            graphicsScope.alpha = alphaSource.value
            return
        }

        // Any positive alpha state shows the layer fully; zero or negative hides it.
        graphicsScope.alpha = if (alpha.floatValue > 0f) 1f else 0f
        val shadowExtra = alpha.floatValue +
            graphicsScope.density * SheetOffset.value +
            graphicsScope.density * SpacingScale.mediumPadding.value
        // At offset 0 the layer moves down by the whole distance, and at offset 1 it sits in
        // place.
        graphicsScope.translationY = (1f - offsetSource.value) * shadowExtra

        // The preview receives `overlayScale` converted from dp to px with the layer's density.
        overlay?.applyTo(graphicsScope, graphicsScope.density * overlayScale)
    }
}
