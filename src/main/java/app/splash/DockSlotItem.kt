/*
 * Writes scale and alpha into a graphicsLayer from two Animatable values read on every call. Mode
 * 0 grows the scale from 1 to 1.12 as progress goes from 0 to 1, fades alpha in through a
 * smoothstep of progress plus alphaSource, and fades it out again with 1 - progress; other modes
 * copy the values straight across.
 */
package app.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

// graphicsLayer block: mode 0 zooms in and fades with a smoothstep, other modes set scale and alpha directly
class DockSlotItem(
    val progressSource: Animatable<Float, AnimationVector1D>,
    val alphaSource: Animatable<Float, AnimationVector1D>,
    val mode: Int
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        when (mode) {
            0 -> {
                val scaleBase = 1f
                val scaleRange = 0.12f
                val scaleProgress = (progressSource.value as Number).toFloat()
                val scale = scaleBase + scaleRange * scaleProgress
                graphicsLayer.scaleX = scale
                graphicsLayer.scaleY = scale
                val baseAlpha = (alphaSource.value as Number).toFloat()
                val progress = (progressSource.value as Number).toFloat()
                val threshold = 0.475f.coerceIn(0f, 1f)
                val oppositeAlpha = (1f - progress).coerceIn(0f, 1f)
                // The 0.08 divisor makes the fade-in span a band 0.08 wide of progress·0.85 +
                // baseAlpha, starting at 0.475.
                val alphaInput = (progress * 0.85f + baseAlpha - threshold) / 0.08f
                val coercedAlpha = alphaInput.coerceIn(0f, 1f)
                val smoothAlpha = 3f - 2f * coercedAlpha
                // Example: progress 0.6, baseAlpha 0 gives c = (0.51 - 0.475)/0.08 ≈ 0.44,
                // smoothstep (3 - 2c)·c² ≈ 0.41, times 1 - 0.6 gives alpha ≈ 0.16.
                graphicsLayer.alpha = smoothAlpha * (coercedAlpha * coercedAlpha) * oppositeAlpha
            }
            else -> {
                graphicsLayer.scaleX = (progressSource.value as Number).toFloat()
                graphicsLayer.scaleY = (progressSource.value as Number).toFloat()
                graphicsLayer.alpha = (alphaSource.value as Number).toFloat()
            }
        }
    }
}
