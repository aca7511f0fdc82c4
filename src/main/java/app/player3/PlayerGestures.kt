package app.player3

import android.media.AudioManager
import android.view.Window
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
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

/**
 * The window brightness and music volume that vertical drags on the player change. [activeKind] is
 * what the indicator shows; [restore] hands the brightness back to the system when the player goes.
 */
class BrightnessVolumeController(
    private val window: Window?,
    private val audioManager: AudioManager?,
    initialBrightness: Float,
) {
    private val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0

    var activeKind by mutableStateOf<AdjustKind?>(null)
        private set
    val dragging = mutableStateOf(false)
    var brightness by mutableFloatStateOf(initialBrightness)
        private set
    var volume by mutableFloatStateOf(
        if (maxVolume > 0) audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume.toFloat() else 0f,
    )
        private set

    /** Moves the brightness ([left]) or the volume by [delta], a fraction of the full range. */
    fun adjust(left: Boolean, delta: Float) {
        dragging.value = true
        if (left) {
            activeKind = AdjustKind.Brightness
            brightness = (brightness + delta).coerceIn(0.01f, 1f)
            window?.let { it.attributes = it.attributes.apply { screenBrightness = brightness } }
        } else {
            activeKind = AdjustKind.Volume
            volume = (volume + delta).coerceIn(0f, 1f)
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, (volume * maxVolume).toInt(), 0)
        }
    }

    fun endAdjust() {
        dragging.value = false
    }

    fun hide() {
        activeKind = null
    }

    /** Gives the screen brightness back to the system setting. */
    fun restore() {
        window?.let { it.attributes = it.attributes.apply { screenBrightness = -1f } }
    }
}
