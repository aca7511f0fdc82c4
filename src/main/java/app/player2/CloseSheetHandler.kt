/*
 * On each call it sets the transition target to false, driving the transition toward false.
 */
package app.player2

import androidx.compose.animation.core.MutableTransitionState

class CloseSheetHandler(
    private val transitionState: MutableTransitionState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        transitionState.targetState = false
    }
}
