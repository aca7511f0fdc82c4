/*
 * Kind 0 draws a soft white gradient band at the side of the element: on the right when
 * state.selected is true, on the left otherwise. Any other kind flips the layer horizontally,
 * setting scaleX to -1 when unselected and to 1 when selected.
 */
package app.player3

import drawing.DrawScope
import drawing.FillStyle
import graphics.Color2
import graphics.GraphicsLayerScope

class StateIndicatorDrawer(
    private val state: BuildMapState,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(receiver: Any?) {
        if (kind == 0) {
            val drawScope = receiver as DrawScope
            // Size is packed as width in the high 32 bits and height in the low 32 bits.
            val halfWidth = Float.fromBits((drawScope.size() shr 32).toInt()) * 0.54f
            val halfHeight = Float.fromBits((drawScope.size() and 0xffffffffL).toInt()) * 0.62f
            val selected = state.selected
            val size = drawScope.size()
            // For width 100, halfWidth is 54. Selected gives left 49.9 and a band from 49.9 to
            // 157.9, mostly past the right edge. Unselected gives a band from -57.9 to 50.1.
            val left = if (selected) {
                Float.fromBits((size shr 32).toInt()) * 1.039f - halfWidth
            } else {
                Float.fromBits((size shr 32).toInt()) * -0.039f - halfWidth
            }
            // The band is 1.24 times the height and centered vertically, so it overhangs both top
            // and bottom by 0.12 of the height.
            val top = Float.fromBits((drawScope.size() and 0xffffffffL).toInt()) / 2.0f - halfHeight
            val white = Color2.white
            val faint = Color2.copyAlpha(white, 0.05f)
            val bright = Color2.copyAlpha(white, 0.2f)
            // The brighter color stop is always on the outer side: faint to bright when selected,
            // bright to faint otherwise.
            val colors = if (selected) listOf(Color2(faint), Color2(bright)) else listOf(Color2(bright), Color2(faint))
            val width = halfWidth * 2.0f
            val brush = io.ktor.websocket.a_2.i(colors, left, left + width)
            drawScope.drawRect(
                brush,
                (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL),
                (width.toRawBits().toLong() shl 32) or ((halfHeight * 2.0f).toRawBits().toLong() and 0xffffffffL),
                FillStyle.instance
            )
        } else {
            var scaleX = -1.0f
            if (state.selected) {
                scaleX = 1.0f
            }
            (receiver as GraphicsLayerScope).setScaleX(scaleX)
        }
    }
}
