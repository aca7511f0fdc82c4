/*
 * Suspend function object that, when invoked, passes flagState's current value to whatever
 * callback callbackState holds at that moment.
 */
package app.episodes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class BooleanStateForwarder(
    private val kind: Int,
    private val callbackState: MutableState<(Boolean) -> Unit>,
    private val flagState: State<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Both states are read at call time, so later replacements are picked up.
            0 -> callbackState.value.invoke(flagState.value)
            else -> callbackState.value.invoke(flagState.value)
        }
    }
}
