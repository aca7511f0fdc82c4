/*
 * A single callable that serves either as a graphicsLayer block or as a placement step. The scope
 * and target arrive as Any and are cast to match the variant.
 */
package app.carousel

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.Placeable
import kotlin.math.roundToInt

// Variant 0 fades and scales a layer from a progress provider, variant 1 places a measured child.
internal class ScaleModifier(
  private val factorX: Float,
  private val factorY: Float,
  private val variant: Int,
  private val target: Any,
) : (Any) -> Unit {
  override fun invoke(scope: Any) {
    when (variant) {
      0 -> {
        @Suppress("UNCHECKED_CAST")
        val progress = target as () -> Number
        val layerScope = scope as GraphicsLayerScope
        // Progress is multiplied by factorX / factorY and then clamped to 0..1. For example,
        // progress 30 with factors 1 and 60 gives 0.5, which yields alpha 0.5 and scale 0.85. The
        // scale runs from 0.7 at zero to 1 at one.
        val visible = (progress().toFloat() * factorX / factorY).coerceIn(0f, 1f)
        layerScope.alpha = visible
        layerScope.scaleX = visible * 0.3f + 0.7f
        layerScope.scaleY = layerScope.scaleX
      }

      else -> {
        val placeable = target as Placeable
        val placementScope = scope as Placeable.PlacementScope
        with(placementScope) {
          // The factors multiply base offsets of 36 and 50 pixels. With factorX 0.5 and factorY 1,
          // the child is placed at (18, 50) with zIndex 0.
          placeable.place((factorX * 36f).roundToInt(), (factorY * 50f).roundToInt(), 0f)
        }
      }
    }
  }
}
