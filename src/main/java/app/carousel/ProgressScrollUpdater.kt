/*
 * Turns a horizontal press and drag into a progress fraction from 0 to 1. run, called with a
 * pointer scope as receiver, waits for a press. On each later pointer event it writes the fraction
 * to progressState and passes it to onProgressUpdate. On release it hands the final fraction to
 * onReset, writes -1 and waits for the next press, and its loop never exits on its own.
 * fractionOfScroll maps an x position to the fraction against the scope's width.
 */
package app.carousel

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

class ProgressScrollUpdater(
    val onStart: (() -> Unit)?,
    val onProgressUpdate: (Float) -> Unit,
    val onReset: ((Float) -> Unit)?,
    val startPosition: Float,
    val scrollOffset: Float,
    val progressState: MutableFloatState
) {
    // An extension of the pointer scope: its suspending calls may run only with it as receiver.
    suspend fun AwaitPointerEventScope.run() {
        val scope = this
        // The press is consumed and reported at once, so a tap sets progress before any movement.
        var down = awaitFirstDown()
        down.consume()
        this@ProgressScrollUpdater.onStart?.invoke()
        this@ProgressScrollUpdater.progressState.floatValue =
            fractionOfScroll(scope, startPosition, scrollOffset, down.position.x)
        this@ProgressScrollUpdater.onProgressUpdate.invoke(this@ProgressScrollUpdater.progressState.floatValue)
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            var tracked: PointerInputChange? = null
            val iterator = event.changes.iterator()
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                // Follow the pointer that made the press; if it is absent from this event, the
                // event's first change is used.
                if (candidate.id == down.id) {
                    tracked = candidate
                    break
                }
            }
            val change = tracked ?: event.changes.first()
            change.consume()
            val fraction = fractionOfScroll(scope, startPosition, scrollOffset, change.position.x)
            if (!change.pressed) {
                // Released: report the final position, clear the state and wait for the next press
                this@ProgressScrollUpdater.onReset?.invoke(fraction)
                // -1 lies outside the 0 to 1 range fractionOfScroll returns, so it never matches a
                // real position.
                this@ProgressScrollUpdater.progressState.floatValue = -1f
                down = awaitFirstDown()
                down.consume()
                this@ProgressScrollUpdater.onStart?.invoke()
                this@ProgressScrollUpdater.progressState.floatValue =
                    fractionOfScroll(scope, startPosition, scrollOffset, down.position.x)
                this@ProgressScrollUpdater.onProgressUpdate.invoke(this@ProgressScrollUpdater.progressState.floatValue)
            } else {
                this@ProgressScrollUpdater.progressState.floatValue = fraction
                this@ProgressScrollUpdater.onProgressUpdate.invoke(fraction)
            }
        }
    }

    companion object {
        /**
         * Usable width is the width less inset, floored at 1 to avoid dividing by zero; width 300,
         * inset 20, offset 10 and x 150 give 140 / 280 = 0.5, and an x past either end clamps to 0
         * or 1.
         */
        @JvmStatic
        fun fractionOfScroll(scope: AwaitPointerEventScope, inset: Float, offset: Float, pointerX: Float): Float {
            val usable = scope.size.width - inset
            return ((pointerX - offset) / (if (usable < 1f) 1f else usable)).coerceIn(0f, 1f)
        }
    }
}
