package app.home

import androidx.compose.runtime.MutableState

/**
 * Invoking it calls assignFlag with the wrapped state and false.
 */
class TriggerDismissRef(val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        assignFlag(state, false)
    }
}
