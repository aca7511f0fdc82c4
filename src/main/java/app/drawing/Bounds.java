/*
 * Holds a rectangle's four edges; the fifth constructor argument is not kept, and only left can be
 * reassigned.
 */
package app.drawing;

public final class Bounds {
    public float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Bounds(float left, float top, float right, float bottom, float extra) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
