/*
 * Draw modifier that paints a blurred shadow under the node's content. onAttach creates a graphics
 * layer with compositing strategy 1, and onDetach releases it. On each draw the node asks
 * shadowProvider for a Highlight and records the shape's outline into the layer with blur, color,
 * alpha and blend mode. It then draws that layer shifted up and left, and draws the content last.
 * A null Highlight or a missing layer draws only the content.
 */
package app.shadow;

import android.graphics.BlurMaskFilter;

import b4.LayoutDirection;

import e2.ModifierNode;

import e3.ContentDrawScope;
import e3.DrawModifier;
import e3.NodeKt;

import hj.ShadowShape;

import app.net.body.LayerDrawing;

import kotlin.jvm.functions.Function0;

import l2.ColorKt;
import l2.GraphicsContext;
import l2.PaintBuilder;

import app.motion.DrawTransform;

import n2.CanvasDrawScope;

import o2.GraphicsLayer;
import o2.LayerImpl;

public final class ShadowModifierNode extends ModifierNode implements DrawModifier {

    public GraphicsLayer cachedLayer;

    public ShadowShape shadowShape;

    public Function0 shadowProvider;

    public final PaintBuilder paint;

    public ShadowModifierNode(ShadowShape shadowShape, Function0 shadowProvider) {
        this.shadowShape = shadowShape;
        this.shadowProvider = shadowProvider;
        this.paint = ColorKt.newPaint();
    }

    /**
     * Returns false, so updating this node does not by itself invalidate its drawing.
     */
    @Override
    public boolean shouldAutoInvalidate() {
        return false;
    }

    @Override
    public void onAttach() {
        GraphicsLayer layer = NodeKt.requireGraphicsContext(this).createGraphicsLayer();
        LayerImpl config = layer.impl;
        // The strategy is written only when it differs.
        if (config.getCompositingStrategy() != 1) {
            config.setCompositingStrategy(1);
        }
        this.cachedLayer = layer;
    }

    @Override
    public void onDetach() {
        GraphicsContext context = NodeKt.requireGraphicsContext(this);
        GraphicsLayer layer = this.cachedLayer;
        // The layer is released and set to null once; a repeated detach finds null and does
        // nothing.
        if (layer != null) {
            context.releaseGraphicsLayer(layer);
            cachedLayer = null;
        }
    }

    @Override
    public void draw(ContentDrawScope scope) {
        CanvasDrawScope drawScope = scope.drawScope;
        // The provider is read on every draw, so a new Highlight shows up on the next frame.
        Highlight shadow = (Highlight) shadowProvider.invoke();
        if (shadow == null) {
            scope.drawContent();
            return;
        }
        long offset = shadow.offset;
        float radius = shadow.radius;

        GraphicsLayer layer = this.cachedLayer;
        if (layer != null) {
            long drawScopeSize = drawScope.getSize();
            LayoutDirection layoutDirection = scope.getLayoutDirection();

            float radiusPx = scope.toPx(radius);
            // The offset is unpacked from its x << 32 | y layout, and each half is converted from
            // dp to pixels.
            float offsetX = scope.toPx(Float.intBitsToFloat((int) (offset >> 32)));
            float offsetY = scope.toPx(Float.intBitsToFloat((int) (offset & 4294967295L)));

            float width = Float.intBitsToFloat((int) (drawScopeSize >> 32));
            // The layer grows by four blur radii so the blur has room. Example: a radius of 6px
            // with offset (0, 2) on a 100×50 node gives a 124×76 layer.
            float padding = 4.0f * radiusPx;
            // layer size rounded up to whole pixels, packed as width << 32 | height
            long layerSize = (long) (int) (float) Math.ceil(width + padding + offsetX) << 32
                    | (int) (float) Math.ceil(Float.intBitsToFloat((int) (drawScopeSize & 4294967295L)) + padding + offsetY) & 4294967295L;

            // The outline is built at the node's size; the layer's extra space is only padding
            // around it.
            ColorKt shadowOutline = this.shadowShape.shape.createOutline(drawScopeSize, layoutDirection, scope);
            long color = shadow.color;
            PaintBuilder paint = this.paint;
            paint.setColor(color);

            float blurRadius = scope.toPx(radius);
            // With a radius of zero or less, no mask filter is set, because BlurMaskFilter needs a
            // positive radius.
            paint.androidPaint.setMaskFilter(blurRadius > 0.0f ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);

            layer.setAlpha(shadow.alpha);

            int blendMode = shadow.blendMode;
            LayerImpl config = layer.impl;
            // The blend mode is written only when it differs, as with the compositing strategy.
            if (config.getBlendMode() != blendMode) {
                config.setBlendMode(blendMode);
            }

            // ShadowDrawBlock records the outline into the layer, using the pixel radius and
            // offsets.
            scope.recordLayer(layerSize, new ShadowDrawBlock(radiusPx, offsetX, offsetY, shadowOutline, this), layer);

            // Drawing the layer at minus two radii on each axis centres the four-radius padding on
            // the node. For radius 6px, the layer lands at (-12, -12).
            float inset = 2.0f * -radiusPx;
            ((DrawTransform) drawScope.drawContext.transform).translate(inset, inset);
            // The finally block undoes the shift even if drawLayer throws, so the content and
            // later drawing use the original transform.
            try {
                LayerDrawing.drawLayer(scope, layer);
            } finally {
                DrawTransform transform = (DrawTransform) drawScope.drawContext.transform;
                float restore = -inset;
                transform.translate(restore, restore);
            }
        }
        // The content is drawn after the shadow, so it appears on top.
        scope.drawContent();
    }
}
