package app.display;

import android.os.Build;

/**
 * Provides the appropriate [WindowBoundsCalculator] implementation for the current SDK level.
 */
public final class WindowCalculatorProvider {
    public static final WindowCalculatorProvider instance = new WindowCalculatorProvider();
    /**
     * This is the simple name of WindowBoundsCalculator, not of this class.
     */
    public static final String tag = WindowBoundsCalculator.class.getSimpleName();

    /**
     * Get the appropriate [WindowBoundsCalculator] for the current SDK level.
     *
     * @return the [WindowBoundsCalculator] for the current SDK level.
     */
    public static WindowBoundsCalculator getCalculator() {
        // Checks run from the newest level down and the first match wins: 30 and up, 29, 28, then
        // the base calculator for anything older.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            return DisplayBoundsProvider.defaultInstance;
        }
        if (sdk >= 29) {
            return LegacyWindowBoundsCalculator.api29;
        }
        if (sdk >= 28) {
            return LegacyWindowBoundsCalculator.api28;
        }
        return LegacyWindowBoundsCalculator.base;
    }
}
