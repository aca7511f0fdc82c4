package theme;

import animation.SpringSpec;

import draw.CanvasDrawScope;

import drawscope.DrawTransform;

import geometry.Offset;

import node.DrawModifierNode;
import node.LayoutNodeDrawScope;

import ui.ModifierNode;

/**
 * Draw modifier that shifts content by a damped version of the drag offset stored in dragState.
 */
public final class DockUpdater extends ModifierNode implements DrawModifierNode {
    public final DragState dragState;

    public DockUpdater(DragState dragState) {
        this.dragState = dragState;
    }

    @Override
    public final void draw(LayoutNodeDrawScope drawScope) {
        CanvasDrawScope drawContext = drawScope.canvasDrawScope;
        // Size is packed as two floats, width in the high 32 bits and height in the low 32; each
        // is clamped to at least 1 so the damping distance is never zero.
        float scaleWidth = Float.intBitsToFloat((int) (drawContext.packedSize() >> 32));
        if (scaleWidth < 1.0f) {
            scaleWidth = 1.0f;
        }
        float scaleHeight = Float.intBitsToFloat((int) (drawContext.packedSize() & 4294967295L));
        if (scaleHeight < 1.0f) {
            scaleHeight = 1.0f;
        }
        DragState node = this.dragState;
        // Stores the clamped size back in the same packed layout for later reads of node.scale.
        node.scale = ((long) Float.floatToRawIntBits(scaleHeight)) & 4294967295L | ((long) Float.floatToRawIntBits(scaleWidth)) << 32;
        float directionX = Math.signum(Float.intBitsToFloat((int) (node.getOffset() >> 32)));
        SpringSpec animationSpec = IndicatorMotion.fastSpatialSpring;
        // Horizontal shift uses the full width as damping distance; sign is restored after damping
        // the magnitude.
        float translateX = IndicatorMotion.dampedSpeed(Math.abs(Float.intBitsToFloat((int) (node.getOffset() >> 32))),
                Float.intBitsToFloat((int) (node.scale >> 32))) * directionX;
        float directionY = Math.signum(Float.intBitsToFloat((int) (node.getOffset() & 4294967295L)));
        // Downward drag is capped by the node's sensitivity
        float translateY = IndicatorMotion.dampedSpeed(Math.abs(Float.intBitsToFloat((int) (node.getOffset() & 4294967295L))),
                Float.intBitsToFloat((int) (node.getOffset() & 4294967295L)) > 0.0f
                        ? Math.min(Float.intBitsToFloat((int) (node.scale & 4294967295L)), node.sensitivity)
                        : Float.intBitsToFloat((int) (node.scale & 4294967295L))) * directionY;
        long translation = ((long) Float.floatToRawIntBits(translateX)) << 32 | ((long) Float.floatToRawIntBits(translateY)) & 4294967295L;
        // Zero translation draws directly and skips the transform.
        if (Offset.isEqual(translation, 0L)) {
            drawScope.drawContent();
            return;
        }
        float offsetX = Float.intBitsToFloat((int) (translation >> 32));
        float offsetY = Float.intBitsToFloat((int) (translation & 4294967295L));
        ((DrawTransform) drawContext.drawContext.transform).translate(offsetX, offsetY);
        // The finally block undoes the translation even if drawing throws, so later draws are not
        // left shifted.
        try {
            drawScope.drawContent();
        } finally {
            ((DrawTransform) drawContext.drawContext.transform).translate(-offsetX, -offsetY);
        }
    }
}
