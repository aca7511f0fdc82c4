package com.example.myapplication.audiobooks.playback

import android.content.Intent
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Background playback of audiobooks: one ExoPlayer behind a media session, which the player
 * screen's MediaController binds to (by this class's ComponentName) and the system controls use.
 */
class AudiobookPlaybackService : MediaSessionService() {
    lateinit var player: ExoPlayer
    private var session: MediaSession? = null

    val isPlayerInitialized: Boolean get() = ::player.isInitialized

    override fun onCreate() {
        super.onCreate()
        // Speech content, paused when headphones are unplugged; audio focus is handled by the player.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(),
                true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    /** Swiping the app away stops the service unless a book is playing. */
    override fun onTaskRemoved(rootIntent: Intent?) {
        if (!isPlayerInitialized || !player.playWhenReady || player.mediaItemCount == 0) stopSelf()
    }

    override fun onDestroy() {
        session?.release()
        session = null
        if (isPlayerInitialized) player.release()
        super.onDestroy()
    }
}
