package app.cast

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import java.net.URI
import app.draw.AppCoroutineScope
import app.upnp.DlnaSession
import app.upnp.RendererDiscovery
import com.example.myapplication.media.remote.RemotePlaybackService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * The app's cast state (one for the app): the renderers that [discoveries] find, the session with the
 * one the user picked, and what it plays. A connection starts [RemotePlaybackService], whose
 * [RemotePlayer] shows it to the media session as a player.
 */
class ActivityViewModel internal constructor(
    private val context: Context,
    private val discoveries: List<RendererDiscovery>,
    internal val proxy: ProxySession,
    private val appScope: AppCoroutineScope,
) {
    /** Every renderer found, over all discoveries. */
    val devices: StateFlow<List<ItemRecord>> =
        combine(discoveries.map { it.rendererList }) { lists -> lists.flatMap { it } }
            .stateIn(appScope, SharingStarted.Eagerly, emptyList())

    private val session = MutableStateFlow<DlnaSession?>(null)

    /** What the connected renderer said it plays. */
    private var capabilities: Capabilities? = null

    /** The connected renderer, null while playing on the phone. */
    val connected: StateFlow<DlnaSession?> = session

    /** The playback of the connected renderer; idle without one. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val state: StateFlow<PlaybackSnapshot> =
        session.flatMapLatest { it?.playback ?: flowOf(PlaybackSnapshot()) }
            .stateIn(appScope, SharingStarted.Eagerly, PlaybackSnapshot())

    private val castState = MutableStateFlow<CastState?>(null)

    /** The player's cast state: a session on ([ErrorState]), lost ([CastDisconnected]), or none (null). */
    val playbackState: StateFlow<CastState?> = castState

    private val media = MutableStateFlow<RemoteMedia?>(null)

    /** What the connected renderer was last told to play. */
    val activeMedia: StateFlow<RemoteMedia?> = media

    /** The renderer's playback, for where it stands. */
    val playbackPosition: StateFlow<PlaybackSnapshot> get() = state

    fun startDiscovery() = discoveries.forEach { it.start() }

    fun stopDiscovery() = discoveries.forEach { it.stop() }

    /** Connects to [item], ending the session with another renderer first (which keeps playing). */
    suspend fun connect(item: ItemRecord): DlnaSession {
        disconnect(stopPlayback = false)
        val discovery = discoveries.firstOrNull { it.protocol == item.protocol } ?: throw PlaybackException(ErrorReason.NOT_FOUND)
        return discovery.connect(item).also {
            capabilities = item.capabilities
            session.value = it
            castState.value = ErrorState(item)
            // The playback service keeps the cast in a media session while the player screen is gone.
            context.startService(Intent(context, RemotePlaybackService::class.java))
        }
    }

    /** Plays [media] on the connected renderer from its start position. */
    suspend fun load(media: RemoteMedia) {
        val current = session.value ?: throw PlaybackException(ErrorReason.NOT_FOUND)
        current.volumeState.update {
            it.copy(state = PlayerState.LOADING, positionMs = media.startPositionMs, startTimeMs = SystemClock.elapsedRealtime(), duration = media.durationMs)
        }
        // Through the local proxy when the stream needs headers; the renderer is on the control address's host.
        val sent = withContext(Dispatchers.IO) { proxy.open(media, URI(current.deviceId).host, capabilities) }
        current.handleEvent(CastEvent.Load(sent))
        this.media.value = media
        current.volumeState.update { it.copy(state = PlayerState.PLAYING, startTimeMs = SystemClock.elapsedRealtime()) }
    }

    suspend fun seekTo(positionMs: Long) {
        val current = session.value ?: return
        current.handleEvent(CastEvent.Seek(positionMs))
        current.volumeState.update { it.copy(positionMs = positionMs, startTimeMs = SystemClock.elapsedRealtime()) }
    }

    suspend fun setPlayWhenReady(playWhenReady: Boolean) {
        val current = session.value ?: return
        val now = SystemClock.elapsedRealtime()
        current.handleEvent(if (playWhenReady) CastEvent.Play else CastEvent.Pause)
        current.volumeState.update {
            // A pause freezes the position where it was asked for; a play counts on from there.
            if (playWhenReady) it.copy(state = PlayerState.PLAYING, startTimeMs = SystemClock.elapsedRealtime())
            else it.copy(state = PlayerState.PAUSED, positionMs = it.positionAt(now), startTimeMs = now)
        }
    }

    /**
     * Connects to [device] and plays [media] there; a renderer that refuses the stream gets once more the stream
     * [onLoadFailed] finds instead.
     */
    suspend fun startPlayback(device: ItemRecord, media: RemoteMedia, onLoadFailed: () -> Any?) {
        try {
            connect(device)
            loadMedia(media, onLoadFailed)
        } catch (e: java.io.IOException) {
            // A renderer that does not answer as it should fails the start as a protocol error.
            throw PlaybackException(ErrorReason.PROTOCOL, e)
        }
    }

    /** Plays [media] on the connected renderer; when it can't, once more the video [onLoadFailed] resolves in its place. */
    suspend fun loadMedia(media: RemoteMedia, onLoadFailed: () -> Any?) {
        try {
            load(media)
        } catch (e: PlaybackException) {
            val fallback = withContext(Dispatchers.IO) { onLoadFailed() } as? com.example.myapplication.media.source.VetroVideo ?: throw e
            load(media.copy(url = fallback.url, headers = fallback.headers))
        }
    }

    /** Where the renderer stands now; the session ends (the renderer stopped when [stopPlayback]). */
    suspend fun stopAndGetPosition(stopPlayback: Boolean): Long {
        val positionMs = state.value.positionAt(SystemClock.elapsedRealtime())
        disconnect(stopPlayback)
        return positionMs
    }

    /** Asks the connected renderer what its transport is doing; a renderer that no longer answers ends the session. */
    suspend fun refresh() {
        val current = session.value ?: return
        try {
            current.refresh()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            val device = (castState.value as? ErrorState)?.device
            disconnect(stopPlayback = false)
            castState.value = CastDisconnected(device, ErrorReason.CONNECTION_LOST)
        }
    }

    /** Ends the session, stopping the renderer when [stopPlayback]; the proxy's session closes with it. */
    suspend fun disconnect(stopPlayback: Boolean) {
        val current = session.value ?: return
        session.value = null
        castState.value = null
        media.value = null
        runCatching { current.disconnect(stopPlayback) }
        proxy.close()
    }
}
