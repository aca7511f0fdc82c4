package theme

import graphics.OutlineShape
import graphics.PathOutline
import graphics.ShapeOutline
import shapes.SmoothCorners
import unit.LayoutDir
import unit.PixelDensity

/**
 * All four corners share one radius, converted to pixels per outline.
 */
class UniformCornerShape(
    val radius: Float,
    val smoothing: Float,
) : OutlineShape {
    /**
     * Defaults the corner smoothing to 0.6, the value CornerRadiusShape always uses.
     */
    constructor(radius: Float) : this(radius, smoothing = 0.6f)

    override fun createOutline(size: Long, layoutDirection: LayoutDir, density: PixelDensity): ShapeOutline {
        val px = density.toPx(radius)
        return PathOutline(SmoothCorners.path(size, px, px, px, px, smoothing))
    }
}
