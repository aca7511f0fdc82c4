package app.upnp

import android.os.SystemClock
import android.util.Log
import app.cast.CastEvent
import app.cast.ItemRecord
import app.cast.PlaybackSnapshot
import app.cast.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * A live DLNA session with a renderer, driving its transport and rendering control URLs.
 */
class DlnaSession(
    private val device: RendererDiscovery,
    item: ItemRecord,
    private val urlSource: Description,
    private val onDisconnected: () -> Unit,
) {
    /**
     * Throws if the description has no AV transport URL; every call that passes this to the
     * renderer depends on it being set.
     */
    internal val deviceId: String get() = urlSource.avTransportUrl()!!
    internal val volumeState = MutableStateFlow(PlaybackSnapshot())
    val playback: StateFlow<PlaybackSnapshot> = volumeState.asStateFlow()
    var lastActivity: Long? = null
    var job: Job? = null

    /** Scope for the session's coroutines; cancelled on disconnect. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Order matters: the running job is cancelled before the stop command, and the scope is
     * cancelled only after it.
     */
    suspend fun disconnect(stopPlayback: Boolean) {
        job?.cancel()
        try {
            if (stopPlayback) {
                withContext(Dispatchers.IO) { device.stop(deviceId) }
            }
        } finally {
            // Cancelling the scope ends all of its coroutines; this method itself runs in the caller's
            // context, so it still reaches the callback and log below.
            scope.cancel()
            onDisconnected.invoke()
            Log.i("VetroDlna", "disconnected (stop=$stopPlayback)")
        }
    }

    /** Forwards [event] to the renderer on the IO dispatcher. */
    suspend fun handleEvent(event: CastEvent) {
        withContext(Dispatchers.IO) { device.send(deviceId, event) }
    }

    /**
     * Reads the renderer's transport state (GetTransportInfo) into the snapshot; the position it
     * had stays, and a state the renderer reports as stopped with nothing loaded counts as idle.
     */
    suspend fun refresh() {
        val info = withContext(Dispatchers.IO) {
            device.sendSoapAction(deviceId, "urn:schemas-upnp-org:service:AVTransport:1", "GetTransportInfo", listOf("InstanceID" to "0"))
        }
        val state = when (info["CurrentTransportState"]) {
            "PLAYING" -> PlayerState.PLAYING
            "PAUSED_PLAYBACK", "PAUSED_RECORDING" -> PlayerState.PAUSED
            "TRANSITIONING" -> PlayerState.BUFFERING
            "STOPPED" -> PlayerState.ENDED
            else -> PlayerState.IDLE
        }
        val now = SystemClock.elapsedRealtime()
        volumeState.update {
            if (it.state == state) it
            else it.copy(state = state, positionMs = it.positionAt(now), startTimeMs = now)
        }
    }

    /** Sets the renderer volume, if it has a rendering control URL, and records it in the snapshot. */
    suspend fun setVolume(level: Float) {
        // Without a rendering control URL this is a no-op and the snapshot keeps its old volume.
        val seek = urlSource.renderingControlUrl() ?: return
        withContext(Dispatchers.IO) {
            device.setVolume(seek, level)
        }
        // Recorded only after the renderer call returns, so a throwing call leaves the snapshot
        // unchanged.
        volumeState.update {
            it.copy(volume = level)
        }
    }
}
