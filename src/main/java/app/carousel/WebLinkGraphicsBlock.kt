/*
 * Graphics-layer block that shrinks content toward targetScale around its top center and rounds
 * only its bottom corners as a progress value rises. The progress comes from
 * MiscUtils.scaleDifference, fed the back preview's scale (0 when there is none) and a visible
 * fraction that fractionVisible derives from the sheet animatable, the heights and the two float
 * states.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import app.log.MiscUtils
import app.nav.transition.PredictiveBackPreview

class WebLinkGraphicsBlock(
    val enabled: Boolean,
    val backPreview: PredictiveBackPreview?,
    val targetScale: Float,
    val cornerRadius: Dp,
    val sheetAnimatable: Animatable<Float, AnimationVector1D>,
    val heightPx: Float,
    val sheetHeightPx: Float?,
    val dragState: MutableFloatState,
    val expandState: MutableFloatState
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(scope: GraphicsLayerScope) {
        // When disabled, no layer property is set.
        if (!enabled) {
            return
        }

        val visibleFraction = fractionVisible(
            sheetOverlay = sheetAnimatable,
            heightPx = heightPx,
            sheetHeightPx = sheetHeightPx,
            animatedFraction1 = dragState,
            animatedFraction2 = expandState
        )
        val progress = MiscUtils.scaleDifference(
            backPreview?.getScale() ?: 0f,
            0.5f,
            1.0f,
            visibleFraction
        )
        // A progress of 0 keeps full size and 1 reaches targetScale; targetScale 0.9 at progress
        // 0.5 gives 0.95.
        val scale = lerp(1.0f, targetScale, progress)
        scope.scaleX = scale
        scope.scaleY = scale
        scope.transformOrigin = TransformOrigin(0.5f, 0.0f)
        // Clipping is switched off near zero progress, so unscaled content is not clipped to the
        // shape.
        scope.clip = progress > 0.001f
        // Only the bottom corners are rounded while the content is scaled down.
        val radius = (cornerRadius * progress).coerceAtLeast(0.dp)
        scope.shape = RoundedCornerShape(0.dp, 0.dp, radius, radius)
    }
}
