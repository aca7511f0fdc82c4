package app.drawing;

/**
 * Immutable holder of an origin, a transform and a size.
 */
public final class Glyph {
    public final float originX;
    public final float originY;
    public final AffineMatrix transform;
    public final float width;
    public final float height;

    public Glyph(float originX, float originY, AffineMatrix transform, float width, float height) {
        this.originX = originX;
        this.originY = originY;
        this.transform = transform;
        this.width = width;
        this.height = height;
    }
}
