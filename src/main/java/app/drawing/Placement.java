/*
 * Groups a MascotRotateDraw, a MascotTrailDraw and a stroke width as one immutable value.
 */
package app.drawing;

public final class Placement {
    public final MascotRotateDraw shape;
    public final float strokeWidth;
    public final MascotTrailDraw brush;

    public Placement(MascotRotateDraw shape, float strokeWidth, MascotTrailDraw brush) {
        this.shape = shape;
        this.strokeWidth = strokeWidth;
        this.brush = brush;
    }
}
