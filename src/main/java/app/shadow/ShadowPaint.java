/*
 * Shared PaintBuilder created once at class initialization with its mode set to 0.
 */
package app.shadow;

import l2.ColorKt;
import l2.PaintBuilder;

public abstract class ShadowPaint {
    public static final PaintBuilder paint;

    static {
        PaintBuilder newPaint = ColorKt.newPaint();
        newPaint.setMode(0);
        paint = newPaint;
    }
}
