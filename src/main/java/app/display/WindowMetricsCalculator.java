/*
 * Declares two ways to compute window metrics, one from an activity and one from any context, each
 * taking a density provider.
 */
package app.display;

import android.app.Activity;
import android.content.Context;

import app.window.WindowMetrics;

public interface WindowMetricsCalculator {
    WindowMetrics computeMetrics(Activity activity, DensityProvider densityProvider);

    WindowMetrics computeMetricsFromContext(Context context, DensityProvider densityProvider);
}
