package app.ui.compose;

public abstract class ColorPalette {
    public static final long colorBackground;
    public static final long colorError;
    public static final long colorOnSurface;
    public static final long colorOutline;
    /**
     * Both constants and the static block pass these longs through the same call, so the literal
     * here must match the one repeated there to keep the colors consistent.
     */
    public static final long colorPrimary = l2.d0_2.e(4280690214L);
    public static final long colorSecondary = l2.d0_2.e(4281998861L);
    public static final long colorSurface;

    static {
        // Some of these colors are computed without being stored.
        l2.d0_2.e(4288563743L);
        l2.d0_2.e(4281998861L);
        l2.d0_2.e(4279897350L);
        int black = theme.ColorTokens.zeroIndex;
        l2.d0_2.e(4280690214L);
        l2.d0_2.e(4279242768L);
        l2.d0_2.e(4287269518L);
        l2.d0_2.e(4281872417L);
        l2.d0_2.e(4279899662L);
        // Background and surface share one value, so changing the token changes both fields
        // together.
        colorBackground = theme.ColorTokens.surfaceColor;
        colorSurface = colorBackground;
        colorOutline = l2.d0_2.e(4280032284L);
        colorError = l2.d0_2.e(4293454056L);
        colorOnSurface = l2.d0_2.e(4287532691L);
    }
}
