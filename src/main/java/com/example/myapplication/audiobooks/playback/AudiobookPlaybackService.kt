package com.example.myapplication.audiobooks.playback

import android.content.Intent
import android.net.Uri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.helpers.AudioUrls
import app.restriction.AudiobookResolver
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/**
 * Background playback of audiobooks: one ExoPlayer behind a media session, which the player
 * screen's MediaController binds to (by this class's ComponentName) and the system controls use.
 */
class AudiobookPlaybackService : MediaSessionService() {
    lateinit var player: ExoPlayer
    private var session: MediaSession? = null

    val isPlayerInitialized: Boolean get() = ::player.isInitialized

    /** Finds the manifests behind the items' audiobook:// URIs. */
    val resolver: AudiobookResolver by lazy { GlobalContext.get().get<AudiobookResolver>() }

    override fun onCreate() {
        super.onCreate()
        // Speech content, paused when headphones are unplugged; audio focus is handled by the player.
        // Items carry audiobook://<variant>/<track> URIs; each is swapped for the track's address
        // (and headers) when the player opens it.
        val dataSources = ResolvingDataSource.Factory(DefaultDataSource.Factory(this)) { spec -> resolveTrack(spec) }
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSources))
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(),
                true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        session = MediaSession.Builder(this, player).build()
    }

    /**
     * Runs on the loader thread, so waiting for the manifest there is fine; the resolver keeps it
     * for the next track. Any other URI passes through unchanged.
     */
    fun resolveTrack(spec: DataSpec): DataSpec {
        val ref = AudioUrls.parse(spec.uri.toString()) ?: return spec
        val manifest = runBlocking { resolver.resolve(ref.variant.value) }
        val track = manifest.tracks.firstOrNull { it.index == ref.trackIndex }
            ?: throw java.io.IOException("No track ${ref.trackIndex} in ${ref.variant.value}")
        return spec.buildUpon()
            .setUri(Uri.parse(track.url))
            .setHttpRequestHeaders(spec.httpRequestHeaders + track.headers)
            .build()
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
