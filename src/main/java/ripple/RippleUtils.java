/*
 * Provides two color-state helpers for ripple drawing. sanitizeColorStateList turns a null list
 * into a transparent one and otherwise returns its argument unchanged. On older platform versions
 * it may also log a warning. hasEnabledInteractiveState reports whether a drawable state set is
 * both enabled and interactive.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleUtils {
    public static final String TAG = RippleUtils.class.getSimpleName();

    public static final int[] enabledPressedState = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static ColorStateList sanitizeColorStateList(ColorStateList color) {
        if (color == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }

        // The warning applies only up to API level 27 (O_MR1). It fires when the default color is
        // fully transparent but the enabled-and-pressed color is not, because the log text says
        // the default color is used to finish ripple animations.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && Color.alpha(color.getDefaultColor()) == 0
                && Color.alpha(color.getColorForState(enabledPressedState, Color.TRANSPARENT)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish"
                    + " ripple animations.");
        }
        return color;
    }

    /**
     * Returns true only when state contains state_enabled and at least one of focused, pressed or
     * hovered. For example, {enabled, pressed} gives true, {pressed} gives false, and an empty
     * array gives false.
     */
    public static boolean hasEnabledInteractiveState(int[] state) {
        boolean hasState = false;
        boolean hasInteractiveState = false;
        for (int s : state) {
            if (s == android.R.attr.state_enabled) {
                hasState = true;
            } else if (s == android.R.attr.state_focused
                    || s == android.R.attr.state_pressed
                    || s == android.R.attr.state_hovered) {
                hasInteractiveState = true;
            }
        }
        return hasState && hasInteractiveState;
    }
}
