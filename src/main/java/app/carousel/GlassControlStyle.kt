/*
 * Turns a given modifier into a glass control. It draws the layered backdrop through the vibrancy
 * effect, fills it with surfaceColor and outlines it with a 0.5dp borderColor border. Variant 0
 * uses a circle, and any other value uses RoundedCornerShape(100), a percent-based corner that
 * rounds the ends fully.
 */
package app.carousel

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.vibrancy

internal class GlassControlStyle(
  layeredBackdrop: LayerBackdrop,
  private val borderColor: Color,
  private val surfaceColor: Color,
  private val variant: Int,
) : (Modifier) -> Modifier {
  private val backdrop: Backdrop = layeredBackdrop

  override fun invoke(base: Modifier): Modifier =
    when (variant) {
      // Each branch passes the same shape to drawBackdrop and to border, so the outline follows
      // the edge of the drawn backdrop.
      0 ->
        base
          .drawBackdrop(
            backdrop = backdrop,
            shape = { CircleShape },
            effects = { vibrancy() },
            onDrawSurface = { drawRect(surfaceColor) },
          )
          .border(0.5.dp, borderColor, CircleShape)

      else ->
        base
          .drawBackdrop(
            backdrop = backdrop,
            shape = { RoundedCornerShape(100) },
            effects = { vibrancy() },
            onDrawSurface = { drawRect(surfaceColor) },
          )
          .border(0.5.dp, borderColor, RoundedCornerShape(100))
    }
}
