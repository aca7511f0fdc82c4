package app.haptics

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import app.text.ThemeMode

/** Plays the app's haptic pulses through the view, so the system haptic setting applies. */
object HapticFeedback {
    @JvmStatic
    fun perform(view: View, mode: ThemeMode) {
        val constant = when (mode) {
            ThemeMode.Light -> HapticFeedbackConstants.KEYBOARD_TAP
            ThemeMode.Tick -> HapticFeedbackConstants.CLOCK_TICK
            ThemeMode.Heavy -> HapticFeedbackConstants.LONG_PRESS
            // CONFIRM and REJECT exist from Android 11; older systems get the nearest pulse.
            ThemeMode.Success ->
                if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
            ThemeMode.Warning ->
                if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.REJECT else HapticFeedbackConstants.LONG_PRESS
        }
        view.performHapticFeedback(constant)
    }
}
