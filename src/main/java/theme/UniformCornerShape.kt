/*
 * Builds a smoothed outline with the same dp radius on all four corners. The radius is converted
 * to pixels once. Smoothing defaults to 0.6 when only a radius is given.
 */
package theme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import shapes.SmoothCorners

class UniformCornerShape(
    val radius: Float,
    val smoothing: Float,
) : Shape {
    constructor(radius: Float) : this(radius, smoothing = 0.6f)

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // At density 3, a radius of 4 becomes 12 px, and that value is used for every corner.
        val px = with(density) { radius.dp.toPx() }
        return Outline.Generic(SmoothCorners.path(size, px, px, px, px, smoothing))
    }
}
