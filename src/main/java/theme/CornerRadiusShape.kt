package theme

import graphics.OutlineShape
import graphics.PathOutline
import graphics.ShapeOutline
import shapes.SmoothCorners
import unit.LayoutDir
import unit.PixelDensity

/**
 * Radii are in density-independent units and turned into pixels per outline; smoothing is fixed at
 * 0.6.
 */
class CornerRadiusShape(
    val topStart: Float,
    val topEnd: Float,
    val bottomEnd: Float,
    val bottomStart: Float,
) : OutlineShape {
    /**
     * Layout direction is ignored, so start and end corners do not swap in right-to-left layouts.
     */
    override fun createOutline(size: Long, layoutDirection: LayoutDir, density: PixelDensity): ShapeOutline {
        val ts = density.toPx(topStart)
        val te = density.toPx(topEnd)
        val be = density.toPx(bottomEnd)
        val bs = density.toPx(bottomStart)
        return PathOutline(SmoothCorners.path(size, ts, te, be, bs, 0.6f))
    }
}
