/*
 * Holds dimension constants set in one static block, several copied from earlier ones, along with
 * color helpers that take a boolean. For createBrushes, true selects the gradient ending in
 * ColorTokens.baseColor, the dark theme background; false selects the one ending in pressedColor.
 * The pick methods return a ColorValue tone with an alpha, or a fixed color, depending on the same
 * flag.
 */
package theme;

import graphics.ColorFactory;
import graphics.ColorValue;
import graphics.GradientBrush;

import kotlin.Pair;

public abstract class SizeTokens {
    public static final float buttonHeight;
    public static final float cardRadius;
    public static final float chipRadius;
    public static final float dividerWidth;
    public static final float gapLarge;
    public static final float gapMedium;
    public static final float gapSmall;
    public static final float hairline;
    public static final float iconMedium;
    public static final float iconSmall;
    public static final float maxWidth;
    public static final float minWidth;
    public static final float sheetHeight;
    public static final float sideInset;
    public static final float spacingExtra;
    public static final float spacingLarge;
    public static final float spacingMedium;
    public static final float spacingWide;
    public static final float strokeInset;
    public static final float strokeWidth;
    public static final float tileSize;

    static {
        iconSmall = 8;
        iconMedium = 12;
        spacingMedium = 18;
        spacingLarge = 26;
        cardRadius = 40;
        buttonHeight = 30;
        sheetHeight = 32;
        dividerWidth = 9;
        spacingWide = spacingMedium;
        spacingExtra = 24;
        chipRadius = spacingWide;
        tileSize = 14;
        maxWidth = 64;
        minWidth = 28;
        sideInset = spacingExtra;
        gapSmall = 16;
        gapMedium = chipRadius;
        strokeWidth = 6;
        strokeInset = strokeWidth;
        hairline = 1;
        gapLarge = gapSmall;
    }

    /**
     * Builds a four-stop gradient through io.ktor.websocket.a_2.s. The stops are at 0, 0.24, 0.58
     * and 1.0 when true, and at 0, 0.28, 0.64 and 1.0 when false. The last two stops both use j,
     * so the gradient is flat from its third stop on. The trailing 0f, 0f and 14 are passed the
     * same way in both cases.
     */
    public static GradientBrush createBrushes(boolean z) {
        long j = z ? ColorTokens.baseColor : ColorTokens.pressedColor;
        return z ? io.ktor.websocket.a_2.s(new Pair[]{new Pair(Float.valueOf(0.0f), new ColorValue(ColorFactory.fromArgb(4282583813L))), new Pair(Float.valueOf(0.24f), new ColorValue(ColorFactory.fromArgb(4280355079L))), new Pair(Float.valueOf(0.58f), new ColorValue(j)), new Pair(Float.valueOf(1.0f), new ColorValue(j))}, 0.0f, 0.0f, 14) : io.ktor.websocket.a_2.s(new Pair[]{new Pair(Float.valueOf(0.0f), new ColorValue(ColorFactory.fromArgb(4294957259L))), new Pair(Float.valueOf(0.28f), new ColorValue(ColorFactory.fromArgb(4294962920L))), new Pair(Float.valueOf(0.64f), new ColorValue(j)), new Pair(Float.valueOf(1.0f), new ColorValue(j))}, 0.0f, 0.0f, 14);
    }

    public static long pickAccent(boolean z) {
        // Both branches use lightTone; only the alpha changes, 0.055 for true and 0.55 for false.
        return ColorValue.withAlpha(z ? ColorValue.lightTone : ColorValue.lightTone, z ? 0.055f : 0.55f);
    }

    public static long pickBackground(boolean z) {
        // True gives rippleColor (outlineColor). False gives the same ARGB literal that
        // ColorTokens uses for hintColor.
        return z ? ColorTokens.rippleColor : ColorFactory.fromArgb(4293980400L);
    }

    public static long pickBorder(boolean z) {
        // True applies 0.045 alpha to lightTone; false applies 0.035 alpha to darkTone.
        return ColorValue.withAlpha(z ? ColorValue.lightTone : ColorValue.darkTone, z ? 0.045f : 0.035f);
    }

    public static long pickShadow(boolean z) {
        // The tone follows the flag, while the alpha is 0.16 in both cases.
        return ColorValue.withAlpha(z ? ColorValue.lightTone : ColorValue.darkTone, 0.16f);
    }
}
