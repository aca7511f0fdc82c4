/*
 * Sends a Pause or Play AVTransport request for the session's device, then writes the new playback
 * state and timing into the session's state flow.
 */
package app.upnp

import android.os.SystemClock
import kotlinx.coroutines.flow.update
import app.cast.PlayerState

/** Sends an AVTransport Pause (branch 0) or Play (any other branch) action and updates the playback state. */
class TransportCommandLambda(
    private val branch:     Int,
    private val service:    RendererDiscovery,
    private val controller: DlnaSession
) {
    suspend operator fun invoke(): Unit = when (branch) {
        0    -> {
            // Pause takes one instant before sending the request and uses it for both the stored
            // position and the new start time.
            val now = SystemClock.elapsedRealtime()
            service.sendSoapAction(
                controller.deviceId,
                "urn:schemas-upnp-org:service:AVTransport:1",
                "Pause", listOf("InstanceID" to "0")
            )
            // The state changes only after the request returns, so if sendSoapAction throws, the
            // update is skipped.
            controller.volumeState.update { it.copy(
                state = PlayerState.PAUSED,
                positionMs  = it.positionAt(now),
                startTimeMs = now
            )
            }
        }
        else -> {
            service.sendSoapAction(
                controller.deviceId,
                "urn:schemas-upnp-org:service:AVTransport:1",
                "Play", listOf("InstanceID" to "0", "Speed" to "1")
            )
            // Play leaves positionMs as it was and resets startTimeMs to the current time after
            // the request returns.
            controller.volumeState.update { it.copy(
                state = PlayerState.PLAYING,
                startTimeMs = SystemClock.elapsedRealtime()
            ) }
        }
    }
}
