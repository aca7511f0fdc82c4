package app.player2

import androidx.media3.common.Player
import androidx.media3.session.MediaController
import kotlin.jvm.internal.Ref

/**
 * Listens to the bound controller between the binding's polls, so a change of item, play state or
 * position reaches the player state at once. The reference stays null until the controller has
 * connected; events before that are ignored.
 */
internal class ControllerCallbackHolder(
    private val controllerRef: Ref.ObjectRef<MediaController?>,
    private val stateHolder: PlayerViewModel,
) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        val controller = controllerRef.element ?: return
        val trackInfo = controller.toTrackInfo()
        if (stateHolder.getItemState() != trackInfo) {
            stateHolder.itemState.value = trackInfo
        }
        stateHolder.positionMs.longValue = controller.currentPosition.coerceAtLeast(0L)
    }
}
