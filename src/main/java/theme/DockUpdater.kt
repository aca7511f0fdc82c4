/*
 * Shifts whatever a layout draws by a softened version of a drag offset. On each draw the node
 * clamps its size to at least 1 on each side and stores it in the shared DragState. It then turns
 * each axis of DragState's offset into a translation: the offset's magnitude and a limiting
 * distance go through IndicatorMotion.dampedSpeed, and the sign is restored. The content is drawn
 * inside that translation.
 */
package theme

import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

class DockUpdater(@JvmField val dragState: DragState) : Modifier.Node(), DrawModifierNode {

    override fun ContentDrawScope.draw() {
        val drawScope = this
        val drawContext = drawScope.drawContext
        // Each side of the size is clamped to at least 1 so the damping distance is never zero.
        var scaleWidth = drawContext.size.width
        if (scaleWidth < 1.0f) {
            scaleWidth = 1.0f
        }
        var scaleHeight = drawContext.size.height
        if (scaleHeight < 1.0f) {
            scaleHeight = 1.0f
        }
        val node = this@DockUpdater.dragState
        // Stores the clamped size back for later reads of node.containerSize.
        node.containerSize = Size(scaleWidth, scaleHeight)
        // sign gives -1, 0 or 1. For an x offset of -30 on a 200-wide node, the shift is
        // dampedSpeed(30, 200) times -1; a zero offset gives no shift on that axis.
        val directionX = sign(node.getOffset().x)
        val animationSpec: SpringSpec<*> = IndicatorMotion.fastSpatialSpring
        val translateX = IndicatorMotion.dampedSpeed(abs(node.getOffset().x),
                node.containerSize.width) * directionX
        val directionY = sign(node.getOffset().y)
        // Downward drag is capped by the node's sensitivity
        val translateY = IndicatorMotion.dampedSpeed(abs(node.getOffset().y),
                if (node.getOffset().y > 0.0f)
                        min(node.containerSize.height, node.sensitivity)
                        else node.containerSize.height) * directionY
        val translation = Offset(translateX, translateY)
        // When neither axis shifts, the content is drawn directly and the transform is skipped.
        if (translation == Offset.Zero) {
            drawScope.drawContent()
            return
        }
        val offsetX = translation.x
        val offsetY = translation.y
        drawContext.transform.translate(offsetX, offsetY)
        // The finally undoes the translation even if drawing throws, so the shared draw transform
        // is not left shifted for later drawing.
        try {
            drawScope.drawContent()
        } finally {
            drawContext.transform.translate(-offsetX, -offsetY)
        }
    }
}
