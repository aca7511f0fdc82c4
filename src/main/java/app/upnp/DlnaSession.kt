package app.upnp

import android.util.Log
import app.cast.CastEvent
import app.cast.ItemRecord
import app.cast.PlaybackSnapshot
import app.dispatch.DispatchingAction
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
    private val onDisconnected: DispatchingAction,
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
        if (stopPlayback) {
            withContext(Dispatchers.IO) { device.stop(deviceId) }
        }
        // Cancelling the scope ends all of its coroutines; this method itself runs in the caller's
        // context, so it still reaches the callback and log below.
        scope.cancel()
        onDisconnected.invoke()
        Log.i("VetroDlna", "disconnected (stop=$stopPlayback)")
    }

    /** Forwards [event] to the renderer on the IO dispatcher. */
    suspend fun handleEvent(event: CastEvent) {
        withContext(Dispatchers.IO) { device.send(deviceId, event) }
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
