package com.example.myapplication.media.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.JsonConfig
import app.draw.AppCoroutineScope
import app.player.ActivityCompanion
import app.player.PipController
import app.player.episodeLabel
import app.player.PipPlaybackCommands
import app.playback.StreamPlayers
import app.player3.AutoskipLogger
import app.library.model.MediaType2
import app.language.SubtitleRepository
import app.player3.SkipUndoOffer
import app.skip.SkipSeekDecision
import app.skip.SkipSegment
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentRequest
import app.skip.SkipSegmentResolution
import app.playback.sync.EpisodeProgressStore
import com.example.myapplication.localplayer.ui.VideoPlayerContent
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.android.ext.android.inject

/**
 * The online episode/movie player (job 18): plays [VetroVideo] of one episode of a library title with
 * Media3's ExoPlayer, starting where the saved progress of that episode left off, jumps over the
 * skip segments (opening, ending, recap, preview) that the video's source marks (job 24), and records
 * the position in the episode progress store when it leaves the screen.
 */
class StreamPlayerActivity : ComponentActivity() {

    companion object Companion : ActivityCompanion() {
        const val EXTRA_ANIME_ID = "com.example.vetro.extra.ANIME_ID"
        const val EXTRA_ANIME_TITLE = "com.example.vetro.extra.ANIME_TITLE"
        const val EXTRA_SEASON = "com.example.vetro.extra.SEASON"
        const val EXTRA_EPISODE = "com.example.vetro.extra.EPISODE"
        const val EXTRA_VIDEO = "com.example.vetro.extra.VIDEO"
        const val EXTRA_IDENTITY = "com.example.vetro.extra.IDENTITY"

        /** How long the undo button stays after a skip, in seconds. */
        const val UNDO_SECONDS = 5

        /** The intent that opens [video], episode [episode] of season [season] of the title [animeId]. */
        @JvmStatic
        fun intent(
            context: Context,
            animeId: String,
            animeTitle: String,
            season: Int,
            episode: Int,
            video: VetroVideo,
            identity: PlaybackIdentity,
        ): Intent = Intent(context, StreamPlayerActivity::class.java)
            .putExtra(EXTRA_ANIME_ID, animeId)
            .putExtra(EXTRA_ANIME_TITLE, animeTitle)
            .putExtra(EXTRA_SEASON, season)
            .putExtra(EXTRA_EPISODE, episode)
            .putExtra(EXTRA_VIDEO, JsonConfig.json.encodeToString(VetroVideo.serializer(), video))
            .putExtra(EXTRA_IDENTITY, JsonConfig.json.encodeToString(PlaybackIdentity.serializer(), identity))
    }

    private val httpClient: OkHttpClient by inject()
    private val progressStore: EpisodeProgressStore by inject()
    private val appScope: AppCoroutineScope by inject()
    private val skipLoader: SkipSegmentLoader by inject()

    /** OpenSubtitles search and downloads for this player's subtitle list. */
    val subtitleRepository: SubtitleRepository by inject()

    /** The player of the current session; null before it is built and after it is released. */
    var activePlayer: ExoPlayer? = null

    /** Work that belongs to the player screen ends with it. */
    val playerScope: CoroutineScope get() = lifecycleScope

    lateinit var animeId: String
    lateinit var animeTitle: String
    var seasonNumber: Int = 1
    var episodeNumber: Int = 1
    lateinit var video: VetroVideo
    lateinit var identityId: PlaybackIdentity

    /** Key of the last playback session (title|episode|source) and the video it played. */
    var lastSessionKey: String? = null
    var lastVideoUrl: String? = null
    var lastQuality: String? = null

    /** The picture-in-picture window's controls, which the window's buttons reach by broadcast. */
    val pipController = PipController(this)

    /** This episode's skip segments, resolved once its length is known. */
    var skipResolution: SkipSegmentResolution? = null
    private var skipLookupStarted = false

    /** The skip just made, which the player's undo button takes back while its seconds last. */
    val undoOffer = mutableStateOf<SkipUndoOffer?>(null)
    private var undoCountdown: Job? = null

    /** Segments whose skip the viewer took back: they play through. */
    private val keptSegments = mutableSetOf<SkipSegment>()

    @OptIn(UnstableApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent
        animeId = extras.getStringExtra(EXTRA_ANIME_ID).orEmpty()
        animeTitle = extras.getStringExtra(EXTRA_ANIME_TITLE).orEmpty()
        seasonNumber = extras.getIntExtra(EXTRA_SEASON, 1)
        episodeNumber = extras.getIntExtra(EXTRA_EPISODE, 1)
        video = JsonConfig.json.decodeFromString(VetroVideo.serializer(), extras.getStringExtra(EXTRA_VIDEO)!!)
        identityId = extras.getStringExtra(EXTRA_IDENTITY)
            ?.let { JsonConfig.json.decodeFromString(PlaybackIdentity.serializer(), it) }
            ?: PlaybackIdentity()

        // The video's own headers go with every request of this player, segments and subtitles included;
        // its subtitle tracks and separate audio tracks come with the media source.
        val player = StreamPlayers.createPlayer(this, httpClient, video).source
        activePlayer = player
        lastSessionKey = "$animeId|$episodeNumber|0"
        lastVideoUrl = video.url
        lastQuality = video.quality

        setContent {
            val label = episodeLabel(seasonNumber, episodeNumber, identityId.mediaType == MediaType2.MOVIE)
            VideoPlayerContent(this, player, { "$animeTitle · $label" }, pipController::buildPipParams, undoOffer.value, ::undoSkip)
        }

        ContextCompat.registerReceiver(
            this, pipController.actionReceiver, IntentFilter(pipController.actionPrefix), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) = updatePipCommands(player)
        })
        updatePipCommands(player)

        // Starts where the saved progress of this episode left off; a finished or unknown one starts at 0.
        lifecycleScope.launch {
            val saved = progressStore.loadSnapshot(listOf(animeId))[animeId]
                ?.get(PlaybackEpisodeKey(seasonNumber.coerceAtLeast(1), episodeNumber.coerceAtLeast(1)))
            val startMs = saved?.takeIf { !it.isWatched() }?.positionMs ?: 0L
            player.seekTo(startMs)
            player.playWhenReady = true
            player.prepare()
        }
        // Twice a second, while playback is wanted, a skip segment that playback has entered is jumped over.
        lifecycleScope.launch {
            while (isActive) {
                delay(500)
                activePlayer?.takeIf { it.playWhenReady }?.let(::autoSkip)
            }
        }
    }

    /**
     * The skip segments of this episode: the source's own timestamps, clipped to its length, or else
     * those that AniSkip, Anime-Skip or IntroDB know for its ids.
     */
    private fun skipRequest(durationMs: Long): SkipSegmentRequest = SkipSegmentRequest(
        anilistId = identityId.anilistId,
        malId = identityId.malId,
        imdbId = identityId.imdbId,
        isMovie = identityId.mediaType == MediaType2.MOVIE,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        durationMs = durationMs,
        exactTimestamps = video.timestamps,
        exactOrigin = "source",
    )

    /**
     * Seeks [player] to the end of the skip segment it is in. The last second of a segment is left
     * alone, so a position that a jump landed on is not skipped again.
     */
    fun autoSkip(player: ExoPlayer): SkipSeekDecision? {
        val durationMs = player.duration.takeIf { it > 0L } ?: return null
        val resolution = skipResolution ?: run {
            // Looked up once, off the player's loop; until it is known nothing is skipped.
            if (!skipLookupStarted) {
                skipLookupStarted = true
                lifecycleScope.launch { skipResolution = skipLoader.fetchSegments(skipRequest(durationMs)) }
            }
            return null
        }
        val positionMs = player.currentPosition
        val segment = resolution.segments.firstOrNull {
            it !in keptSegments && positionMs >= it.startMs && positionMs < it.endMs - 1_000L
        } ?: return null
        val decision = SkipSeekDecision(segment.kind.name, segment.endMs)
        AutoskipLogger.logAutoskip("$animeId|$seasonNumber|$episodeNumber", resolution, durationMs, decision, "")
        player.seekTo(decision.targetMs)
        offerUndo(segment)
        return decision
    }

    /** Offers to take back the skip over [segment] for [UNDO_SECONDS], counting down once a second. */
    private fun offerUndo(segment: SkipSegment) {
        undoCountdown?.cancel()
        undoOffer.value = SkipUndoOffer(UNDO_SECONDS, segment)
        undoCountdown = lifecycleScope.launch {
            for (secondsLeft in UNDO_SECONDS - 1 downTo 0) {
                delay(1_000)
                undoOffer.value = if (secondsLeft > 0) SkipUndoOffer(secondsLeft, segment) else null
            }
        }
    }

    /** Goes back to the start of the segment just skipped and lets it play. */
    fun undoSkip() {
        val offer = undoOffer.value ?: return
        undoCountdown?.cancel()
        undoOffer.value = null
        keptSegments += offer.segment
        activePlayer?.seekTo(offer.segment.startMs)
    }

    override fun onStop() {
        super.onStop()
        activePlayer?.let { player ->
            player.pause()
            recordPosition(player)
        }
    }

    /** One episode plays here, so the window's previous and next stay disabled. */
    private fun updatePipCommands(player: ExoPlayer) {
        pipController.currentCommands = PipPlaybackCommands(
            isPlaying = player.isPlaying,
            hasPrevious = false,
            hasNext = false,
            onPrevious = {},
            onPlayPause = { if (player.isPlaying) player.pause() else player.play() },
            onNext = {},
        )
        if (isInPictureInPictureMode) setPictureInPictureParams(pipController.buildPipParams())
    }

    override fun onDestroy() {
        unregisterReceiver(pipController.actionReceiver)
        activePlayer?.release()
        activePlayer = null
        super.onDestroy()
    }

    /** Saves where [player] stands; the store ignores a player whose duration is not known yet. */
    private fun recordPosition(player: ExoPlayer) {
        val positionMs = player.currentPosition
        val durationMs = player.duration
        // The app's scope outlives the screen, so the write finishes after the activity is gone.
        appScope.launch {
            progressStore.recordWatchProgress(animeId, seasonNumber, episodeNumber, positionMs, durationMs)
        }
    }
}
