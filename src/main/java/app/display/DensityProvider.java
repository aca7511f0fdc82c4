/*
 * Declares one lookup that returns a display density for a given Android context.
 */
package app.display;

import android.content.Context;

public interface DensityProvider {
    float getDensity2(Context context);
}
