/*
 * Defines two fixed schemes, dark and light, built once in the static initializer from packed
 * colour longs. Each scheme bundles background, surface, accent and "on" colours with an optional
 * brush, a corner radius, a border width and a shadow colour, all immutable after construction.
 */
package app.drawing;

import l2.d0_2;
import l2.w_2;

public final class ColorScheme {
    public static final AnimeCard Companion = new AnimeCard();
    public static final ColorScheme dark;
    public static final ColorScheme light;
    public final boolean isDark;
    public final long background;
    public final long surface;
    public final long primary;
    /**
     * May be null: dark passes null here, while light wraps surfaceVar in a new w_2.
     */
    public final w_2 brush;
    public final long onPrimary;
    public final long onSurface;
    public final long secondary;
    public final long onSecondary;
    public final long tertiary;
    public final long onTertiary;
    public final long error;
    public final long onError;
    public final float cornerRadius;
    public final float borderWidth;
    public final long shadow;

    static {
        // dark is built first; its tertiary is j itself, and its onTertiary and error are derived
        // from j with factors 0.38 and 0.6.
        long j = w_2.e;
        dark = new ColorScheme(false, d0_2.e(4294830557L), d0_2.e(4294563265L), d0_2.e(4281020472L), null, d0_2.e(4294955950L), d0_2.e(4293506976L), d0_2.e(4294966006L), d0_2.e(4294563265L), j, w_2.b(j, 0.38F), w_2.b(j, 0.6F), d0_2.e(4282139471L), 0.16F, 0.06F, d0_2.e(4285215524L));
        // neutralLight, neutralDark and neutralLighter become light's background, surface and
        // primary, and surfaceVar becomes its brush.
        long neutralLight = w_2.b(GaugeRenderer.defaultColor, 0.16F);
        long neutralDark = w_2.b(w_2.b, 0.6F);
        long neutralLighter = d0_2.e(4279638044L);
        long surfaceVar = w_2.b(d0_2.e(4294946919L), 0.22F);
        light = new ColorScheme(true, neutralLight, neutralDark, neutralLighter, new w_2(surfaceVar), d0_2.e(4294955950L), d0_2.e(4293506976L), d0_2.e(4279899154L), d0_2.e(4280949266L), d0_2.e(4279703319L), w_2.b(d0_2.e(4294955950L), 0.38F), w_2.b(d0_2.e(4294955950L), 0.16F), d0_2.e(4281086008L), 0.4F, 0.07F, d0_2.e(4283047958L));
    }

    public ColorScheme(boolean isDark, long background, long surface, long primary, w_2 brush, long onPrimary, long onSurface, long secondary, long onSecondary, long tertiary, long onTertiary, long error, long onError, float cornerRadius, float borderWidth, long shadow) {
        this.isDark = isDark;
        this.background = background;
        this.surface = surface;
        this.primary = primary;
        this.brush = brush;
        this.onPrimary = onPrimary;
        this.onSurface = onSurface;
        this.secondary = secondary;
        this.onSecondary = onSecondary;
        this.tertiary = tertiary;
        this.onTertiary = onTertiary;
        this.error = error;
        this.onError = onError;
        // Dark passes 0.16 for the corner radius and 0.06 for the border width; light passes 0.4
        // and 0.07.
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        this.shadow = shadow;
    }
}
