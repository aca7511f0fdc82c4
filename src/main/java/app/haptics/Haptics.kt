package app.haptics

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.text.ThemeMode

/** The pulses of [HapticFeedback] under the name the players use. */
typealias HapticType = ThemeMode

/** Plays a pulse through [view], so the system haptic setting applies. */
fun performHaptic(view: View, type: HapticType) = HapticFeedback.perform(view, type)

/** The haptics of one screen: its view's pulses. */
class Haptics(val view: View) {
    fun perform(type: HapticType) = performHaptic(view, type)
}

@Composable
fun rememberHaptics(view: View): Haptics = remember(view) { Haptics(view) }
