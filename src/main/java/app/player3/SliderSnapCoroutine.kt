/*
 * Runs an endless pointer loop for a slider. Each press raises the loading flag, calls onStart,
 * gives a light haptic and sets the shared value from the press x. Each move recomputes that
 * value. A release gives a heavy haptic, clears the flag, copies the value into offsetState and
 * reports it through onValue. trackDrag never returns on its own, so it stops only when its
 * coroutine is cancelled.
 */
package app.player3

import android.view.View
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import app.haptics.HapticFeedback
import app.text.ThemeMode

/**
 * Pointer tracking for a slider: a press starts a drag that moves the value
 * with the pointer, a release commits the value and waits for the next press.
 */
class SliderSnapCoroutine(
    val onStart: () -> Unit,
    val view: View,
    val onValue: (Float) -> Unit,
    val loadingState: MutableState<Boolean>,
    val track: PointerInputScope,
    val startValue: Float,
    val endValue: Float,
    val animatable: MutableFloatState,
    val offsetState: MutableState<Float>,
) {

    suspend fun AwaitPointerEventScope.trackDrag() {
        var down = awaitFirstDown()
        down.consume()
        loadingState.value = true
        onStart.invoke()
        HapticFeedback.perform(view, ThemeMode.Light)
        animatable.floatValue = SeekBarValueCompose.computeSeekFraction(track, startValue, endValue, down.position.x)
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            // Follows the pointer that pressed; if that id is absent from the event, the first
            // change is used instead.
            val change = event.changes.firstOrNull { it.id == down.id } ?: event.changes.first()
            if (!change.pressed) {
                change.consume()
                HapticFeedback.perform(view, ThemeMode.Heavy)

                loadingState.value = false
                // The committed value is the last fraction computed while moving, not one
                // recomputed from the release position.
                offsetState.value = animatable.floatValue
                onValue.invoke(animatable.floatValue)

                // Waits for the next press inside the same loop, so one run of trackDrag handles
                // every press in turn.
                down = awaitFirstDown()
                down.consume()
                loadingState.value = true
                onStart.invoke()
                HapticFeedback.perform(view, ThemeMode.Light)
                animatable.floatValue = SeekBarValueCompose.computeSeekFraction(track, startValue, endValue, down.position.x)
            } else {
                change.consume()
                val fraction = SeekBarValueCompose.computeSeekFraction(track, startValue, endValue, change.position.x)
                animatable.floatValue = fraction
            }
        }
    }
}
