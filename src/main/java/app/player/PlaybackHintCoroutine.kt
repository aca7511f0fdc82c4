/*
 * Runs one of three jobs on a nullable state, picked by variant. Variant 0 clears it after 3.5
 * seconds, variant 1 suspends until it holds a value, and any other variant clears it after 7
 * seconds if it held one at the start.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.compose2.BooleanFlagLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal class PlaybackHintCoroutine(
    val state: MutableState<Long?>,
    val variant: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (variant) {
            0 -> {
                // If the coroutine is cancelled during the delay, the state is left unchanged.
                delay(3500L)
                state.value = null
                return Unit
            }
            1 -> {
                // Waits until the state holds a value (SaveLinksContinuation's kind 6 reads whether it does).
                val collector = snapshotFlow { state.value != null }
                @Suppress("UNCHECKED_CAST")
                val anonymousFlowCollector = BooleanFlagLambda(2, null, 3) as suspend (Boolean) -> Boolean
                // Returns the first Boolean from the flow that BooleanFlagLambda accepts.
                return collector.first(anonymousFlowCollector)
            }
            else -> {
                // Only the value at the start is checked. After the wait, the state is cleared
                // whatever it holds then.
                val currentPosition = state.value
                if (currentPosition != null) {
                    delay(7000L)
                    state.value = null
                }
                return Unit
            }
        }
    }
}
