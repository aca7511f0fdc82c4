package app.graphics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer

/**
 * Draws the part [src] of a recorded layer stretched over [dst]; a source row or column one pixel
 * thick fills the whole destination with its edge colours.
 */
fun DrawScope.drawLayerRegion(layer: GraphicsLayer, src: Rect, dst: Rect) {
    if (src.width <= 0f || src.height <= 0f || dst.width <= 0f || dst.height <= 0f) return
    clipRect(dst.left, dst.top, dst.right, dst.bottom) {
        translate(dst.left, dst.top) {
            scale(dst.width / src.width, dst.height / src.height, pivot = Offset.Zero) {
                translate(-src.left, -src.top) { drawLayer(layer) }
            }
        }
    }
}
