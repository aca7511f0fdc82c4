package app.manga.reader

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import app.player3.FitMode
import app.player3.PinchState

/**
 * Two-finger pinch on the video: spreading past [PinchState.THRESHOLD] zooms it to fill the screen,
 * pinching in past it fits the whole picture again. One-finger gestures pass through.
 */
fun Modifier.pinchToFit(state: PinchState, enabled: Boolean, onSetFit: (FitMode) -> Unit): Modifier =
    if (!enabled) this else pointerInput(state) {
        awaitEachGesture {
            awaitFirstDown(requireUnconsumed = false)
            state.scale = 1f
            do {
                val event = awaitPointerEvent()
                if (event.changes.size >= 2) {
                    state.scale *= event.calculateZoom()
                    event.changes.forEach { if (it.positionChanged()) it.consume() }
                }
            } while (event.changes.any { it.pressed })
            when {
                state.scale > PinchState.THRESHOLD -> onSetFit(FitMode.CROP)
                state.scale < 1f / PinchState.THRESHOLD -> onSetFit(FitMode.ORIGINAL)
            }
            state.scale = 1f
        }
    }
