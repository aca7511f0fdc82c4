/*
 * Sets a layer's alpha and vertical offset from animation.scale's progress: mode 0 fades out while
 * sliding away, and other modes fade in while sliding back.
 */
package app.audiobook.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.ranges.coerceIn

class CollapseLayerBlock(
    val animation: PlaybackState2,
    val scale: Float,
    val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> {
                val f = animation.scale.value
                // The layer is fully hidden once f reaches 0.4; for example, f = 0.2 gives alpha
                // 0.5 and an offset of 0.2 × scale.
                val hideProgress = (f / 0.4f).coerceIn(0f, 1f)
                scope.alpha = 1f - hideProgress
                scope.translationY = scale * f
            }
            else -> {
                val clamped = animation.scale.value.coerceIn(0f, 1f)
                scope.alpha = clamped
                scope.translationY = (1f - clamped) * scale
            }
        }
    }
}
