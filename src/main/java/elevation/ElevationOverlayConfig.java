/*
 * Reads elevation overlay settings from the context's theme attributes once, at construction.
 * These are whether overlays are enabled, the overlay, accent and surface colors, and the display
 * density. The values are final, so a theme change needs a new instance.
 */
package elevation;

import android.content.Context;

import com.phnem.vetro.R;

import f6.i_2;

import qn.a_2;

public final class ElevationOverlayConfig {
    public static final int DEFAULT_ELEVATION_DP;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final int accentColor;

    static {
        // Math.round of 5.1 gives 5.
        DEFAULT_ELEVATION_DP = (int) Math.round(5.1000000000000005d);
    }

    public ElevationOverlayConfig(Context context) {
        boolean enabled = i_2.v(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = a_2.v(context, R.attr.elevationOverlayColor, 0);
        int accentColor = a_2.v(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = a_2.v(context, R.attr.colorSurface, 0);
        // Display density in pixels per dp.
        float density = context.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }
}
