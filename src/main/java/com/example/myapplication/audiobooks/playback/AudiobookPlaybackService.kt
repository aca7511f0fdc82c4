package com.example.myapplication.audiobooks.playback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionError
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import playback.PlaybackCommands
import app.data.AudiobookProgress
import app.helpers.AudioUrls
import app.library.AudiobookRepository
import app.library.SourceSync
import app.restriction.AudiobookResolver
import chapters.ChapterIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import media.TrackRef
import media.VariantId
import playback.AudiobookPlayerListener
import playback.ChapterLoadJob
import playback.SleepTimer
import playback.CoverArtLoader
import playback.PlaybackTicker
import com.phnem.vetro.R
import okhttp3.OkHttpClient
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

    /** Keeps the listening progress. */
    private val repository: AudiobookRepository by lazy { GlobalContext.get().get<AudiobookRepository>() }

    /** Runs the [PlaybackTicker]s on the main thread, where the player lives. */
    val handler = Handler(Looper.getMainLooper())
    var recovering = false
    val stallState = StallState()
    val silenceMonitor = SilenceMonitor()
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val playbackTicker = PlaybackTicker(this, 0)
    val refreshTicker = PlaybackTicker(this, 2)

    /** Finds the narration's other copies when the playing one fails. */
    val sourceSync: Lazy<SourceSync> = lazy { GlobalContext.get().get<SourceSync>() }

    /** The copies of the playing narration that failed; a recovery skips them. Cleared when the narration changes. */
    val triedVariants = HashSet<VariantId>()
    var lastNarrationId: String? = null
    var recoveryJob: Job? = null
    /** The item whose stream was refused once (401/403/410); it is reloaded only once. */
    var failedMediaId: String? = null
    /** The id of the source playing now, published to the player screen with a change count. */
    var activeSourceId: String = ""
    var sourceChangeCount = 0
    /** The chapters of the variant last saved, and that variant. */
    var chapterIndex: ChapterIndex? = null
    var chapterMediaId: String? = null
    lateinit var sleepTimer: SleepTimer
    // The watchdog tick does not requeue itself; this loop runs it while the service lives.
    private val watchdogLoop = object : Runnable {
        val tick = PlaybackTicker(this@AudiobookPlaybackService, 1)
        override fun run() {
            tick.run()
            handler.postDelayed(this, WATCHDOG_MS)
        }
    }
    // The item and position last stored, so an unchanged paused player is not stored again.
    private var savedAt: Pair<String?, Long>? = null

    override fun onCreate() {
        super.onCreate()
        // Speech content, paused when headphones are unplugged; audio focus is handled by the player.
        // Items carry audiobook://<variant>/<track> URIs; each is swapped for the track's address
        // (and headers) when the player opens it.
        // Network tracks are read through the app's HTTP client.
        val http = OkHttpDataSource.Factory(GlobalContext.get().get<OkHttpClient>())
        val dataSources = ResolvingDataSource.Factory(DefaultDataSource.Factory(this, http)) { spec -> resolveTrack(spec) }
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSources))
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(),
                true,
            )
            .setHandleAudioBecomingNoisy(true)
            .setSeekForwardIncrementMs(30_000)
            .setSeekBackIncrementMs(15_000)
            .build()
        // Covers for the notification and the system controls; a book without one gets the placeholder.
        sleepTimer = SleepTimer(player)
        session = MediaSession.Builder(this, player).setBitmapLoader(CoverArtLoader(this, R.drawable.ph_headphones))
            .setCallback(SessionCommands()).build()
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Playing starts the 5 s progress tick; a pause keeps the position at once.
                handler.removeCallbacks(playbackTicker)
                if (isPlaying) {
                    handler.post(playbackTicker)
                } else {
                    saveProgress()
                }
            }
        })
        player.addListener(AudiobookPlayerListener(this))
        handler.postDelayed(watchdogLoop, WATCHDOG_MS)
    }

    /**
     * Stores the current item's position as its narration's progress (global position, chapter
     * and offset in it, speed, finished once the player has ended).
     */
    fun saveProgress() {
        if (!isPlayerInitialized) return
        val item = player.currentMediaItem ?: return
        val extras = item.mediaMetadata.extras ?: return
        val workId = extras.getString("workId") ?: return
        val narrationId = extras.getString("narrationId") ?: return
        val ref = item.localConfiguration?.uri?.toString()?.let(AudioUrls::parse) ?: return
        val positionMs = player.currentPosition.coerceAtLeast(0L)
        val speed = player.playbackParameters.speed.toDouble()
        val finished = if (player.playbackState == Player.STATE_ENDED) 1L else 0L
        savedAt = item.mediaId to positionMs
        scope.launch {
            try {
                val manifest = resolver.resolve(ref.variant.value)
                val index = ChapterIndex(manifest.tracks, manifest.chapters)
                chapterIndex = index
                chapterMediaId = ref.variant.value
                val globalMs = index.globalPositionOf(ref.trackIndex, positionMs) ?: return@launch
                val chapter = index.chapterAt(globalMs)
                repository.persistRecord(
                    AudiobookProgress(
                        narrationId, workId, ref.variant.value, globalMs,
                        (chapter?.index ?: 0).toLong(), globalMs - (chapter?.startMs ?: 0L),
                        index.totalDurationMs.takeIf { it > 0L }, speed, finished, System.currentTimeMillis(),
                    )
                )
            } catch (e: Exception) {
                Log.w("AudiobookService", "progress not saved: ${e.message}")
            }
        }
    }

    /** Stores the progress of a player that is not playing when its item or position moved (a seek while paused). */
    fun persistState() {
        if (!isPlayerInitialized || player.isPlaying) return
        val current = player.currentMediaItem?.mediaId to player.currentPosition.coerceAtLeast(0L)
        if (current.first != null && current != savedAt) saveProgress()
    }

    /**
     * Publishes the player's skip-silence level and the sleep timer's time left (-1: off) in the session
     * extras, which the player screen reads.
     */
    fun refreshMedia() {
        val session = session ?: return
        val level = if (player.skipSilenceEnabled) 1 else 0
        val remaining = sleepTimer.tick(SystemClock.elapsedRealtime())
        val extras = session.sessionExtras
        if (extras.getInt("skip_silence_level", 0) != level || extras.getLong("sleep_remaining_ms", -1L) != remaining) {
            session.setSessionExtras(Bundle(extras).apply {
                putInt("skip_silence_level", level)
                putLong("sleep_remaining_ms", remaining)
            })
        }
    }

    /** The player screen's commands: the sleep timer and skip silence ([PlaybackCommands]). */
    inner class SessionCommands : MediaSession.Callback {
        override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult =
            MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(
                    MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                        .add(PlaybackCommands.SLEEP_TIMER).add(PlaybackCommands.SKIP_SILENCE).build(),
                )
                .build()

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle,
        ): ListenableFuture<SessionResult> {
            when (customCommand.customAction) {
                PlaybackCommands.SLEEP_TIMER.customAction -> {
                    val ms = args.getLong("ms", 0L)
                    sleepTimer.startTime = SystemClock.elapsedRealtime()
                    sleepTimer.remainingMs = if (ms > 0L) ms else -1L
                    player.volume = 1f
                }
                PlaybackCommands.SKIP_SILENCE.customAction -> player.skipSilenceEnabled = args.getInt("skip_silence_level", 0) > 0
                else -> return Futures.immediateFuture(SessionResult(SessionError.ERROR_NOT_SUPPORTED))
            }
            refreshMedia()
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }
    }

    /** Remembers the narration that now plays as its work's chosen one. */
    fun syncProgress() {
        val extras = player.currentMediaItem?.mediaMetadata?.extras ?: return
        val workId = extras.getString("workId") ?: return
        val narrationId = extras.getString("narrationId") ?: return
        scope.launch { repository.updateSelectedNarration(workId, narrationId) }
    }

    /** Redraws the media notification (after a speed change, for one). */
    fun refreshNotification() {
        val session = session ?: return
        onUpdateNotification(session, player.playWhenReady)
    }

    /** Tells the player screen that the source changed (source_notice_seq, source_notice in the session extras). */
    fun publishSourceChange() {
        handler.post {
            val session = session ?: return@post
            session.setSessionExtras(Bundle(session.sessionExtras).apply {
                putInt("source_notice_seq", sourceChangeCount)
                putString("source_notice", activeSourceId)
            })
        }
    }

    /**
     * The source refused the stream (expired address): the variant's manifest is fetched again and
     * the item restarts where it was.
     */
    suspend fun reloadSource(ref: TrackRef, index: Int, positionMs: Long, playWhenReady: Boolean) {
        resolver.evict(ref.variant.value)
        runCatching { resolver.resolve(ref.variant.value) }.onFailure { return }
        withContext(Dispatchers.Main) {
            player.seekTo(index, positionMs)
            player.prepare()
            player.playWhenReady = playWhenReady
        }
    }

    /** The narration's copy failed for good: plays it from another copy, at the same place. */
    suspend fun recoverSource(
        variantId: String,
        narrationId: String,
        workId: String,
        metadata: MediaMetadata,
        resumePositionMs: Long?,
        progressFraction: Float?,
        failedIndex: Int,
        playWhenReady: Boolean,
    ) {
        withContext(Dispatchers.Main) {
            ChapterLoadJob(this@AudiobookPlaybackService, variantId, narrationId, workId, metadata, resumePositionMs, progressFraction, failedIndex, playWhenReady).load()
        }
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
        handler.removeCallbacksAndMessages(null)
        saveProgress()
        session?.release()
        session = null
        if (isPlayerInitialized) player.release()
        super.onDestroy()
    }

    companion object {
        private const val WATCHDOG_MS = 1_000L

        /** Errors of the connection, after which playback recovers once the device is online. */
        val networkErrorCodes = setOf(
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
        )
    }
}
