package app.player3

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import java.util.Locale

/** What a vertical drag on the player changes: the left half the brightness, the right half the volume. */
enum class AdjustKind { Brightness, Volume }

/** How the video fills the screen: the whole picture, or cropped to fill the screen. */
enum class FitMode { ORIGINAL, CROP }

/** The zoom of the pinch in progress on the player (1 when none). */
class PinchState {
    var scale by mutableFloatStateOf(1f)

    companion object {
        /** How far a pinch must spread (or its inverse, close) to change the fit. */
        const val THRESHOLD = 1.15f
    }
}

/** The player's texts follow the device language, as the app's language setting does by default. */
fun isRussian(): Boolean = Locale.getDefault().language == "ru"
