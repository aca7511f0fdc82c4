/*
 * Runs the callback after 250 ms, only if visible was false before the delay.
 */
package app.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedInvoke(
    val callback: () -> Unit,
    val visible: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if (!visible.value) {
            delay(250)
            callback()

        }
    }
}
