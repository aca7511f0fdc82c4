package app.display;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Helper for calculating window bounds for different API versions.
 */
public interface WindowBoundsCalculator {
    /**
     * Refers to the same shared object as WindowCalculatorProvider.instance.
     */
    public static final WindowCalculatorProvider calculatorProvider = WindowCalculatorProvider.instance;

    Rect computeBounds(Activity activity);
}
