/*
 * A table of packed Compose color values, each computed at class load from an ARGB literal, with
 * some tokens aliasing earlier ones. colorForElevation maps an elevation to transparent or to one
 * of these tokens. getSurfaceColor exposes surfaceColor to other holders such as TintHolder.
 */
package theme;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;

public abstract class ColorTokens {
    public static final int zeroIndex = 0;
    public static final long surfaceColor = ColorKt.Color(4293414914L);
    public static final long onSurfaceColor = ColorKt.Color(4294008833L);
    public static final long primaryColor = ColorKt.Color(4290840577L);
    public static final long backgroundColor = ColorKt.Color(4281648985L);
    public static final long secondaryColor = ColorKt.Color(4292461483L);
    public static final long tertiaryColor = ColorKt.Color(4284769380L);
    public static final long errorColor = ColorKt.Color(4289177511L);
    public static final long outlineColor = ColorKt.Color(4281545523L);

    static {
        ColorKt.Color(4294957508L);
        ColorKt.Color(4294958279L);
        ColorKt.Color(4281997312L);
    }

    /**
     * Each alias copies the value of a token declared above it. Static initializers run top to
     * bottom, so the source token must stay above its alias.
     */
    public static final long accentColor = tertiaryColor;
    public static final long borderColor = primaryColor;
    public static final long dividerColor = surfaceColor;
    public static final long highlightColor = ColorKt.Color(4294937149L);
    public static final long hoverColor = dividerColor;

    static {
        ColorKt.Color(4292927712L);
    }

    public static final long baseColor = ColorKt.Color(4278190080L); // Color.Black
    // The dark theme's background; LoadingDefaults.isDarkTheme compares the scheme's background
    // with it.
    public static final long disabledColor = baseColor;
    public static final long shadowColor = ColorKt.Color(4280690214L);
    public static final long rippleColor = outlineColor;
    public static final long focusColor = ColorKt.Color(4294572537L);
    public static final long selectedColor = errorColor;
    public static final long pressedColor = ColorKt.Color(4294572537L);
    public static final long overlayColor = ColorKt.Color(1.0f, 1.0f, 1.0f, 0.08f, ColorSpaces.INSTANCE.getSrgb()); // Color.White.copy(alpha = 0.08f)
    public static final long contentColor = ColorKt.Color(4294967295L); // Color.White
    public static final long hintColor = ColorKt.Color(4293980400L);
    public static final long iconColor = ColorKt.Color(4279900698L);
    public static final long linkColor = accentColor;
    public static final long dimColor = ColorKt.Color(4293059298L);

    /**
     * Each threshold is an inclusive upper bound: up to 0 gives transparent, up to 2 accentColor
     * (tertiary), up to 4 borderColor (primary), up to 6 dividerColor (surface), up to 8
     * highlightColor, and above 8 hoverColor, which is surfaceColor again. Example: 3.5 gives
     * primaryColor. NaN fails every comparison and ends at hoverColor.
     */
    public static final long colorForElevation(float f) {
        if (f <= 0.0f) {
            return ColorKt.Color(0L); // Color.Transparent
        }
        if (f <= 2.0f) {
            return accentColor;
        }
        if (f <= 4.0f) {
            return borderColor;
        }
        if (f <= 6.0f) {
            return dividerColor;
        }
        return f <= 8.0f ? highlightColor : hoverColor;
    }

    public static final long getSurfaceColor() {
        return surfaceColor;
    }
}
