/*
 * Suspend block that asks a BringIntoViewRequester to scroll its element into view, for launching
 * from a coroutine scope.
 */
package app.draw

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class AsyncActionLambda(
    val action: BringIntoViewRequester,
    // Continuation slot of the coroutine constructor; not used here
    completion: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // Both kind values make the same bringIntoView(null) call, and the scope argument is not
        // read.
        when (kind) {
            0 -> action.bringIntoView(null)
            else -> action.bringIntoView(null)
        }
    }
}
