/*
 * Holds three tint colors copied from ColorTokens at class load. The outline and border tints both
 * equal surfaceColor, and the divider tint equals onSurfaceColor.
 */
package theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class TintHolder {
    public static final int zeroIndex = 0;
    public static final long outlineTint = ColorTokens.getSurfaceColor();
    public static final long dividerTint = ColorTokens.onSurfaceColor;
    public static final long borderTint = ColorTokens.getSurfaceColor();

    static {
        int index = ColorTokens.zeroIndex;
        ColorKt.Color(4287269518L);
        ColorKt.Color(4286017900L);
        ColorKt.Color(4292426283L);
    }
}
