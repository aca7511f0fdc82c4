/*
 * Callback that sets a boolean state to false through assignFlag whenever invoked.
 */
package app.animation2

import androidx.compose.runtime.MutableState
import app.home.assignFlag

internal class TriggerDismissReference(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        assignFlag(state, false)
    }
}
