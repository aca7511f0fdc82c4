/*
 * Draw callback that overlays the tiled noise brush at the material's noiseAlpha; drawMode 0 draws
 * only the noise, and any other mode draws the content first.
 */
package app.glass

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope

class GlassLayerDraw(
    val brush: Brush,
    val material: FrostedMaterial,
    val drawMode: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Non-zero modes need a ContentDrawScope, such as drawWithContent supplies; a plain
        // DrawScope fails the cast.
        when (drawMode) {
            0 -> {
                if (material.noiseAlpha > 0f) {
                    scope.drawRect(brush, alpha = material.noiseAlpha)
                }
            }

            else -> {
                (scope as ContentDrawScope).drawContent()
                if (material.noiseAlpha > 0f) {
                    scope.drawRect(brush, alpha = material.noiseAlpha)
                }
            }
        }
    }
}
