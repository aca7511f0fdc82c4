/*
 * Builds common AffineMatrix values: a rotation from degrees through cos and sin, and a
 * translation with identity scale.
 */
package app.drawing;

public final class Transforms {
    public static AffineMatrix rotation(float degrees) {
        // rotation(90) gives approximately (0, 1, -1, 0), which maps (1,0) to (0,1).
        float radians = degrees * 3.1415927F / 180.0F;
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new AffineMatrix(cos, sin, -sin, cos, 0.0F, 0.0F);
    }

    public static AffineMatrix translation(float x, float y) {
        return new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, x, y);
    }
}
