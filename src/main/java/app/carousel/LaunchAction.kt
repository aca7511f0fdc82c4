/*
 * Float callback that starts an AnimatableTask on the sheet state with the received value in the
 * given scope, with mode choosing the task variant and the start policy.
 */
package app.carousel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class LaunchAction(
    @JvmField val scope: CoroutineScope,
    @JvmField val sheetState: a0.d_2,
    @JvmField val mode: Int) : (Float) -> Unit {
    override fun invoke(value: Float) {
        when (mode) {
            0 -> {
                val task = app.draw.AnimatableTask(sheetState, value, null, 4)
                scope.launch(block = task as suspend CoroutineScope.() -> Unit)
            }
            else -> {
                // Any non-zero mode starts UNDISPATCHED, so the task runs in the caller's thread
                // up to its first suspension instead of waiting for the dispatcher.
                val start = CoroutineStart.UNDISPATCHED
                val task = app.draw.AnimatableTask(sheetState, value, null, 5)
                scope.launch(start = start, block = task as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
