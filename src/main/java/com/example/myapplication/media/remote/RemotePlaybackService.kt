package com.example.myapplication.media.remote

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.cast.ActivityViewModel
import app.cast.RemotePlayer
import app.cast.ServiceLookup
import app.draw.AppCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps a cast running while the player screen is gone: the renderer's playback as a media
 * session (notification, lock screen, headset), which [RemotePlayer] drives through the app's
 * [ActivityViewModel]. While a renderer is connected its state is read again every few seconds; when
 * the session with it ends, the service stops itself.
 */
@OptIn(UnstableApi::class)
class RemotePlaybackService : MediaSessionService() {
    private val castState: ActivityViewModel by lazy { ServiceLookup(this, 0).invoke() as ActivityViewModel }
    private val appScope: AppCoroutineScope by lazy { ServiceLookup(this, 1).invoke() as AppCoroutineScope }

    internal lateinit var remotePlayer: RemotePlayer
    private var mediaSession: MediaSession? = null
    private var pollJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        remotePlayer = RemotePlayer(castState)
        mediaSession = MediaSession.Builder(this, remotePlayer).setId("vetro-remote").build()
        pollJob = appScope.launch {
            while (isActive) {
                delay(POLL_MS)
                if (castState.connected.value == null) {
                    stopSelf()
                    break
                }
                // A failed refresh is dropped; the next round asks again.
                runCatching { remotePlayer.refresh() }
            }
        }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        pollJob?.cancel()
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }

    private companion object {
        const val POLL_MS = 5_000L
    }
}
