/*
 * Clears resetState to null when the playback controller is open and not busy. Kind 1 checks the
 * same two conditions in the other order. Any kind other than 0 or 1 also requires that no drag is
 * in progress. busy and dragging are read as Boolean casts of their values.
 */
package app.player2

import app.player3.PlayerControls
import app.state.MutableState2
import app.ui.PlaybackController

class ResetOnStateChange(val kind: Int, val player: PlaybackController, val resetState: MutableState2) {
    fun resetOnStateChange() {
        when (kind) {
            0 -> if (player.isOpen() && !(player.busy.value as Boolean)) {
                ToolbarHeight
                resetState.value = null
            }
            1 -> if (!(player.busy.value as Boolean) && player.isOpen()) {
                PlayerControls.roundedShape
                resetState.value = null
            }
            else -> if (player.isOpen()) {
                if (!(player.busy.value as Boolean) && !(player.dragging.value as Boolean)) {
                    PlayerControls.roundedShape
                    resetState.value = null
                }
            }
        }
    }
}
