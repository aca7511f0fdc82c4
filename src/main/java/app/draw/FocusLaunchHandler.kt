/*
 * Focus-change handler that launches a bring-into-view request in the given scope whenever the new
 * state is focused.
 */
package app.draw

import androidx.compose.ui.focus.FocusState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FocusLaunchHandler(
    val scope: CoroutineScope,
    val action: BringIntoViewRequester,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val focusState = p1 as FocusState
        // Unfocused states launch nothing, and both kind branches start the same request,
        // differing only in the kind number passed.
        return when (kind) {
            0 -> {
                if (focusState.isFocused) {
                    scope.launch(block = AsyncActionLambda(action, null, 0))
                }
                Unit
            }
            else -> {
                if (focusState.isFocused) {
                    scope.launch(block = AsyncActionLambda(action, null, 1))
                }
                Unit
            }
        }
    }
}
