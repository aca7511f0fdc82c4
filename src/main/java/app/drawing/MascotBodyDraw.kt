/*
 * Draws the wave icon path, then a GaugeRenderer.drawCircle shape at fixed coordinates, both in
 * the same packed color and style.
 */
package app.drawing

import l2.Color2
import n2.DrawScope
import n2.ShapeStyle

val MascotBodyDraw: (DrawScope, Color2, ShapeStyle) -> Unit = { drawScope, color, style ->
    val inkMy = color.packedValue
    drawScope.drawPath(
        PathIcons.waveIcon.value,
        inkMy,
        style = style
    )
    GaugeRenderer.drawCircle(
        drawScope,
        inkMy,
        62.0f,
        -9.0f,
        21.0f,
        10.5f,
        style
    )
}
