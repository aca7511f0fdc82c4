/*
 * Holds one back gesture preview as Compose snapshot state and turns it into a graphics layer
 * transform. getScale eases either the live swipe value or, once committed, endProgress;
 * drawPreview uses that to shrink the layer toward its bottom centre, shift it vertically with the
 * gesture and round its corners. After commit, backProgress blends it back toward full size while
 * it slides down and fades out.
 */
package app.nav.transition

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.util.lerp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PredictiveBackPreview {
    val swipeOffsetX = mutableFloatStateOf(0.0f)
    val swipeOffsetY = mutableFloatStateOf(0.0f)
    val isCommitted = mutableStateOf(false)
    val endProgress = mutableFloatStateOf(0.0f)
    val endOffsetY = mutableFloatStateOf(0.0f)
    val backProgress = mutableFloatStateOf(0.0f)

    fun drawPreview(scope: GraphicsLayerScope, cornerRadius: Float) {
        // Nothing is drawn before a commit or a positive swipeOffsetX, nor for a zero or negative
        // size.
        if (isCommitted.value || swipeOffsetX.floatValue > 0.0f) {
            val width = scope.size.width
            val height = scope.size.height
            val density = scope.density
            if (!(width <= 0.0f) && !(height <= 0.0f)) {
                val progress = getScale()
                val offset = if (isCommitted.value) endOffsetY.floatValue else swipeOffsetY.floatValue
                // Shrinks from 1 to 0.85 at full progress.
                var scale = lerp(1.0f, 0.85f, progress)
                val scaledHeight = height * scale
                val halfHeight = height / 2.0f
                // Shift toward the swipe direction, easing off as the offset approaches half the height
                val shift = if (halfHeight <= 0.0f) {
                    0.0f
                } else {
                    val direction = if (offset < 0.0f) -1.0f else 1.0f
                    // With height 1000, density 2, scale 0.85 and offset 250: remaining 0.5,
                    // factor 0.75, room 75 - 16 = 59, so shift is 44.25; offsets of 500 or more
                    // give the full 59.
                    val remaining = 1.0f - min(halfHeight, abs(offset)) / halfHeight
                    max(0.0f, (height - scaledHeight) / 2.0f - density * 8.0f) * ((1.0f - remaining * remaining) * direction)
                }
                val maxRadius = 40.0f * density
                // Lifts the layer by up to 8 dp at full progress.
                var translationY = shift - 8.0f * density * progress
                var topRadius = lerp(cornerRadius, maxRadius, progress)
                var bottomRadius = lerp(0.0f, maxRadius, progress)
                val alphaFactor: Float
                if (isCommitted.value) {
                    val fade = backProgress.floatValue
                    val eased = EasingCurves.emphasizedBezier.transform(fade)
                    scale = lerp(scale, 1.0f, eased)
                    // Adds up to 96 dp of downward slide on top of the earlier translation.
                    translationY = lerp(translationY, density * 96.0f + translationY, eased)
                    topRadius = lerp(topRadius, cornerRadius, eased)
                    bottomRadius = lerp(bottomRadius, 0.0f, eased)
                    // Alpha reaches 0 once backProgress hits 0.2; 0.1 gives 0.5.
                    alphaFactor = max(1.0f - fade * 5.0f, 0.0f)
                } else {
                    alphaFactor = 1.0f
                }
                scope.transformOrigin = TransformOrigin(0.5f, 1.0f)
                scope.scaleX = scale
                scope.scaleY = scale
                // Adds to the existing translation and multiplies the existing alpha, so values
                // already set on the layer are kept.
                scope.translationY = scope.translationY + translationY
                scope.alpha = scope.alpha * alphaFactor
                scope.clip = true
                val safeScale = max(scale, 0.01f)
                // Radii are divided by the scale so they match the target size after scaling.
                val bottom = bottomRadius / safeScale
                val top = topRadius / safeScale
                scope.shape = RoundedCornerShape(top, top, bottom, bottom)
            }
        }
    }

    fun getScale(): Float {
        // After commit endProgress is read instead of the live swipe value, then remapped and
        // eased through EasingCurves.
        val progress = if (isCommitted.value) endProgress.floatValue else swipeOffsetX.floatValue
        return EasingCurves.standardDecelerate.transform(EasingCurves.remapProgress(progress))
    }
}
