/*
 * Builds a smoothed rounded-corner outline where each corner has its own radius in dp. Each radius
 * is converted to pixels with the given density, and all four go to SmoothCorners.path with a
 * fixed smoothing of 0.6.
 */
package theme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import shapes.SmoothCorners

class CornerRadiusShape(
    val topStart: Float,
    val topEnd: Float,
    val bottomEnd: Float,
    val bottomStart: Float,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // At density 2, a topStart of 8 becomes 16 px. layoutDirection is not passed on, so the
        // radii keep the same order in both directions.
        val ts = with(density) { topStart.dp.toPx() }
        val te = with(density) { topEnd.dp.toPx() }
        val be = with(density) { bottomEnd.dp.toPx() }
        val bs = with(density) { bottomStart.dp.toPx() }
        return Outline.Generic(SmoothCorners.path(size, ts, te, be, bs, 0.6f))
    }
}
