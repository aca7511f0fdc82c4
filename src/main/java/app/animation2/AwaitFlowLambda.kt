/*
 * Runs a completion callback once a lazy list starts scrolling, unless the visibility flag is
 * already true, in which case it returns without waiting.
 */
package app.animation2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Unless [visible] is already set, waits for the observed state to turn true, then calls [onComplete]. */
internal class AwaitFlowLambda(
    private val visible: MutableState<Boolean>,
    private val mode: Int,
    private val listState: LazyListState,
    private val onComplete: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!visible.value) {
            val source = if (mode == 0) {
                snapshotFlow { listState.isScrollInProgress }
            } else {
                snapshotFlow { listState.isScrollInProgress }
            }
            source
                .first { it }
            onComplete()
        }
    }
}
