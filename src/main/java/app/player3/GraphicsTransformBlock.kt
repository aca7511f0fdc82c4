package app.player3

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import kotlin.math.cos
import kotlin.math.sin

internal class GraphicsTransformBlock(
  private val angle: Float,
  private val radius: Float,
  private val scale: Float,
  private val alpha: Float,
) : (GraphicsLayerScope) -> Unit {
  override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
    // The wheel turns vertically (its drag is vertical, an item's height apart): the angle moves an
    // item up or down, and the wheel's curve takes it towards the right edge.
    graphicsLayerScope.translationY = sin(angle.toDouble()).toFloat() * radius
    // Horizontal offset is zero at angle 0 and grows as the angle widens, stretched by 1.15; at
    // angle π/2 and radius 100 it is 115.
    graphicsLayerScope.translationX = (1f - cos(angle.toDouble()).toFloat()) * radius * 1.15f
    graphicsLayerScope.scaleX = scale
    graphicsLayerScope.scaleY = scale
    graphicsLayerScope.alpha = alpha
    // Pivot is the right edge, vertically centred, so scaling shrinks toward the right side.
    graphicsLayerScope.transformOrigin = TransformOrigin(1f, 0.5f)
  }
}
