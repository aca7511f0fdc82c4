package app.home

import androidx.compose.runtime.MutableState

/**
 * Handles StatsOverlay dismissal by clearing the given state
 */

class StatsOverlayDismiss(
    val state: MutableState<Boolean>
) : () -> Unit {
    /**
     * Sets the flag to false; reusing the same instance clears the same state each time.
     */
    override fun invoke() {
        assignFlag(state, false)
    }
}
