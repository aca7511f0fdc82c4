package app.animation2

import androidx.compose.runtime.MutableState

/**
 * Callable reference that hides the overlay by clearing the given state.
 */
internal class TriggerDismissReference(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setOverlayVisible(state, false)
    }
}
