package theme;

import graphics.ColorFactory;
import graphics.ColorValue;

/**
 * Static colour tokens. Fields are initialised in the order they are written, so an alias must
 * come after the field it copies.
 */
public abstract class ColorTokens {
    public static final int zeroIndex = 0;
    public static final long surfaceColor = ColorFactory.fromArgb(4293414914L);
    public static final long onSurfaceColor = ColorFactory.fromArgb(4294008833L);
    public static final long primaryColor = ColorFactory.fromArgb(4290840577L);
    public static final long backgroundColor = ColorFactory.fromArgb(4281648985L);
    public static final long secondaryColor = ColorFactory.fromArgb(4292461483L);
    public static final long tertiaryColor = ColorFactory.fromArgb(4284769380L);
    public static final long errorColor = ColorFactory.fromArgb(4289177511L);
    public static final long outlineColor = ColorFactory.fromArgb(4281545523L);

    static {
        // These results are discarded; the calls run only for any side effects.
        ColorFactory.fromArgb(4294957508L);
        ColorFactory.fromArgb(4294958279L);
        ColorFactory.fromArgb(4281997312L);
    }

    /**
     * These are aliases and copy values that are already initialised above; moving them above
     * their sources would make them read 0.
     */
    public static final long accentColor = tertiaryColor;
    public static final long borderColor = primaryColor;
    public static final long dividerColor = surfaceColor;
    public static final long highlightColor = ColorFactory.fromArgb(4294937149L);
    public static final long hoverColor = dividerColor;

    static {
        ColorFactory.fromArgb(4292927712L);
    }

    public static final long baseColor = ColorValue.darkTone;
    public static final long shadowColor = ColorFactory.fromArgb(4280690214L);
    public static final long rippleColor = outlineColor;
    public static final long focusColor = ColorFactory.fromArgb(4294572537L);
    public static final long selectedColor = errorColor;
    public static final long pressedColor = ColorFactory.fromArgb(4294572537L);
    public static final long overlayColor = ColorValue.withAlpha(ColorValue.lightTone, 0.08f);
    public static final long contentColor = ColorValue.lightTone;
    public static final long hintColor = ColorFactory.fromArgb(4293980400L);
    public static final long iconColor = ColorFactory.fromArgb(4279900698L);
    public static final long linkColor = accentColor;
    public static final long dimColor = ColorFactory.fromArgb(4293059298L);

    /**
     * Maps elevation to a colour in steps: 0 or less gives a clear colour, then bands up to 2, 4,
     * 6 and 8, and anything above 8 gives hoverColor. For example, 3f gives borderColor.
     */
    public static final long colorForElevation(float f) {
        if (f <= 0.0f) {
            int j = ColorValue.classInitMarker;
            return ColorValue.clearTone;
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
