package theme;

import graphics.ColorFactory;

/**
 * Tints taken from ColorTokens, so ColorTokens is initialised first.
 */
public abstract class TintHolder {
    public static final int zeroIndex = 0;
    public static final long outlineTint = ColorTokens.getSurfaceColor();
    public static final long dividerTint = ColorTokens.onSurfaceColor;
    public static final long borderTint = ColorTokens.getSurfaceColor();

    static {
        int index = ColorTokens.zeroIndex;
        ColorFactory.fromArgb(4287269518L);
        ColorFactory.fromArgb(4286017900L);
        ColorFactory.fromArgb(4292426283L);
    }
}
