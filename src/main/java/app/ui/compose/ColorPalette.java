/*
 * Holds app color values as static final longs built through Compose's Color, all fixed once when
 * the class is first initialised.
 */
package app.ui.compose;

public abstract class ColorPalette {
    public static final long colorBackground;
    public static final long colorError;
    public static final long colorOnSurface;
    public static final long colorOutline;
    /**
     * colorPrimary and colorSecondary repeat literals that the static block also passes to Color
     * without keeping the result, so editing one occurrence leaves the other as it was.
     */
    public static final long colorPrimary = androidx.compose.ui.graphics.ColorKt.Color(4280690214L);
    public static final long colorSecondary = androidx.compose.ui.graphics.ColorKt.Color(4281998861L);
    public static final long colorSurface;

    static {
        // Some of these colors are computed without being stored.
        androidx.compose.ui.graphics.ColorKt.Color(4288563743L);
        androidx.compose.ui.graphics.ColorKt.Color(4281998861L);
        androidx.compose.ui.graphics.ColorKt.Color(4279897350L);
        int black = theme.ColorTokens.zeroIndex;
        androidx.compose.ui.graphics.ColorKt.Color(4280690214L);
        androidx.compose.ui.graphics.ColorKt.Color(4279242768L);
        androidx.compose.ui.graphics.ColorKt.Color(4287269518L);
        androidx.compose.ui.graphics.ColorKt.Color(4281872417L);
        androidx.compose.ui.graphics.ColorKt.Color(4279899662L);
        // colorBackground is taken from theme.ColorTokens instead of a literal, and colorSurface
        // copies it, so the two always hold the same value.
        colorBackground = theme.ColorTokens.surfaceColor;
        colorSurface = colorBackground;
        // These fields are final and have no initialiser, so each must be assigned exactly once in
        // this block, or the class will not compile.
        colorOutline = androidx.compose.ui.graphics.ColorKt.Color(4280032284L);
        colorError = androidx.compose.ui.graphics.ColorKt.Color(4293454056L);
        colorOnSurface = androidx.compose.ui.graphics.ColorKt.Color(4287532691L);
    }
}
