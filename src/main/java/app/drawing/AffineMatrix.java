/*
 * Holds a 2D affine transform as six floats that can map a point or be composed with another
 * transform; Transforms, reachable through Companion, builds rotations and translations.
 */
package app.drawing;

public final class AffineMatrix {
    public static final Transforms Companion = new Transforms();
    public final float scaleX;
    public final float shearY;
    public final float shearX;
    public final float scaleY;
    public final float translateX;
    public final float translateY;

    public AffineMatrix(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Computes x' = scaleX·x + shearX·y + translateX and y' = shearY·x + scaleY·y + translateY,
     * then packs x' into the high 32 bits and y' into the low 32 bits of one long.
     */
    public final long transformPoint(float x, float y) {
        float outX = scaleX * x + shearX * y + translateX;
        float outY = shearY * x + scaleY * y + translateY;
        long xBits = Float.floatToRawIntBits(outX);
        long yBits = Float.floatToRawIntBits(outY);
        // The mask removes the sign extension of yBits; without it, a negative y' would set every
        // bit of the x' half.
        return (xBits << 32) | (yBits & 0xFFFFFFFFL);
    }

    /**
     * Returns this × other, so the result applies other first and then this; the arguments are
     * passed in constructor order (scaleX, shearY, shearX, scaleY, translateX, translateY).
     */
    public final AffineMatrix multiply(AffineMatrix other) {
        float sx = scaleX * other.scaleX + shearX * other.shearY;
        float sy = shearY * other.scaleX + scaleY * other.shearY;
        float shx = scaleX * other.shearX + shearX * other.scaleY;
        float shy = shearY * other.shearX + scaleY * other.scaleY;
        float tx = scaleX * other.translateX + shearX * other.translateY + translateX;
        float ty = shearY * other.translateX + scaleY * other.translateY + translateY;
        return new AffineMatrix(sx, sy, shx, shy, tx, ty);
    }
}
