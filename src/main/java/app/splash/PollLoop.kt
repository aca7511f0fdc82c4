/*
 * Loops that read pointer events in the Main pass, either leaving them unconsumed, consuming them
 * endlessly, or consuming one gesture from first press to release.
 */
package app.splash

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Never returns on its own and consumes nothing, so other handlers still see every change.
 */
suspend fun AwaitPointerEventScope.pollForever() {
    while (true) {
        awaitPointerEvent(PointerEventPass.Main)
    }
}

suspend fun AwaitPointerEventScope.pollApply() {
    var batch = awaitPointerEvent(PointerEventPass.Main)
    while (true) {
        for (p in batch.changes) p.consume()
        batch = awaitPointerEvent(PointerEventPass.Main)
    }
}

suspend fun AwaitPointerEventScope.pollUntilIdle() {
    awaitFirstDown().consume()
    // This is the batch after the first down, so a lift in it ends the loop at once.
    var batch = awaitPointerEvent(PointerEventPass.Main)
    while (true) {
        for (p in batch.changes) p.consume()
        // Stop once no change in the batch is still active.
        if (batch.changes.none { it.pressed }) return
        batch = awaitPointerEvent(PointerEventPass.Main)
    }
}
