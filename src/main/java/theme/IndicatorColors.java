package theme;

import dimens.ShieldConstants;

import font.FontFamilies;
import font.FontFamily;
import font.FontListFontFamily;
import font.FontWeight;

import graphics.Color2;
import graphics.ColorKt;

import text.TextStyle;

/**
 * Fixed colors, sizes and text styles for the indicator, resolved once at class load.
 */
public abstract class IndicatorColors {
    public static final long trackColor = Color2.withAlpha(Color2.base, 0.09f);
    public static final long accentColor = ColorTokens.errorContainerColor;
    public static final float diameter;
    public static final long activeColor;
    public static final long disabledColor;
    public static final float gapWidth;
    public static final float strokeSize;
    public static final float trackStrokeWidth;
    public static final float pulseScale;
    public static final long primaryTrack;
    public static final long secondaryColor;
    public static final long tertiaryColor;
    public static final long errorColor;
    public static final long surfaceColor;
    public static final long outlineColor;
    public static final long highlightColor;
    public static final long shadowColor;
    public static final long highlightBase;
    public static final long hoverColor;
    public static final long overlayColor;
    public static final long backgroundColor;
    public static final long successColor;
    public static final long warningColor;
    public static final long containerColor;
    public static final TextStyle titleStyle;
    public static final TextStyle bodyStyle;
    public static final TextStyle captionStyle;

    static {
        long ABYSS = ColorTokens.onSurfaceColor;
        long SURFACE = ColorTokens.surfaceColor;
        long MANILA = ColorKt.colorOf(4294946919L);
        long TITANIUM = ColorKt.colorOf(4293212203L);
        diameter = 20;
        activeColor = ColorKt.colorOf(4279703319L);
        disabledColor = Color2.withAlpha(Color2.black, 0.35f);
        gapWidth = 8;
        strokeSize = 3;
        // Same value as strokeSize; change both together if they must stay equal.
        trackStrokeWidth = strokeSize;
        // Result discarded; this line has no effect on any field.
        ColorKt.colorOf(4280690214L);
        pulseScale = 1;
        primaryTrack = ABYSS;
        secondaryColor = MANILA;
        // Alias of accentColor, so both follow ColorTokens.errorContainerColor.
        tertiaryColor = accentColor;
        errorColor = ColorKt.colorOf(4293884756L);
        surfaceColor = SURFACE;
        outlineColor = ColorKt.colorOf(4281016340L);
        highlightColor = ColorKt.colorOf(4294956544L);
        shadowColor = ColorKt.colorOf(4279899136L);
        highlightBase = highlightColor;
        hoverColor = TITANIUM;
        overlayColor = Color2.withAlpha(ColorKt.colorOf(4280032286L), 0.96f);
        backgroundColor = surfaceColor;
        successColor = ColorKt.colorOf(4278879487L);
        warningColor = ColorKt.colorOf(4294956554L);
        ColorKt.colorOf(4290730738L);
        containerColor = ColorKt.colorOf(4281389400L);
        // Reading this forces LoadingDefaults to initialize first; the value is not used below.
        FontListFontFamily font = LoadingDefaults.fontFamily;
        FontWeight titleWeight = FontWeight.Bold;
        long titleSize = ShieldConstants.sp(30);
        long titleLineHeight = ShieldConstants.sp(32);
        long titleSpacing = ShieldConstants.em(-0.5);
        FontFamily family;
        // All three styles use the system family, assigned here and reused; the trailing integer
        // is passed to TextStyle unchanged.
        titleStyle = new TextStyle(0L, titleSize, titleWeight, family = FontFamilies.system, titleSpacing, 0L, null, 0, titleLineHeight, null, null, 16645977);
        FontWeight bodyWeight = FontWeight.SemiBold;
        long bodySize = ShieldConstants.sp(11);
        long bodyLineHeight = ShieldConstants.sp(14);
        // Body and caption share size and line height and differ only in weight and letter
        // spacing.
        long bodySpacing = ShieldConstants.em(0.8);
        bodyStyle = new TextStyle(0L, bodySize, bodyWeight, family, bodySpacing, 0L, null, 0, bodyLineHeight, null, null, 16645977);
        FontWeight captionWeight = FontWeight.Light;
        long captionSize = ShieldConstants.sp(11);
        long captionLineHeight = ShieldConstants.sp(14);
        long captionSpacing = ShieldConstants.em(1.0);
        captionStyle = new TextStyle(0L, captionSize, captionWeight, family, captionSpacing, 0L, null, 0, captionLineHeight, null, null, 16645977);
    }
}
