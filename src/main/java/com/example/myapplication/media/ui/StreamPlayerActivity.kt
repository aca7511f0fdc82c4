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
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import android.os.SystemClock
import app.cast.ActivityViewModel
import app.cast.ItemRecord
import app.cast.RemoteMedia
import app.devices.CastState
import app.player.RenditionSelectionHandler
import app.player3.QualitySheet
import app.player3.RendererSheet
import app.player3.isRussian
import com.example.myapplication.media.prefs.PlayerPreferenceStore
import com.example.myapplication.media.source.VetroSubtitleTrack
import kotlinx.serialization.builtins.ListSerializer
import app.data.LocalDataSource
import app.media.gateway.Resolver
import app.player3.PlayerPrefKeys
import kotlinx.coroutines.flow.first
import org.koin.core.qualifier.named
import playback.StreamResolved
import prefs.SettingsDataStore
import kotlin.coroutines.cancellation.CancellationException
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
        const val EXTRA_RENDITIONS = "com.example.vetro.extra.RENDITIONS"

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
            renditions: List<VetroVideo> = emptyList(),
        ): Intent = Intent(context, StreamPlayerActivity::class.java)
            .putExtra(EXTRA_ANIME_ID, animeId)
            .putExtra(EXTRA_ANIME_TITLE, animeTitle)
            .putExtra(EXTRA_SEASON, season)
            .putExtra(EXTRA_EPISODE, episode)
            .putExtra(EXTRA_VIDEO, JsonConfig.json.encodeToString(VetroVideo.serializer(), video))
            .putExtra(EXTRA_IDENTITY, JsonConfig.json.encodeToString(PlaybackIdentity.serializer(), identity))
            .putExtra(EXTRA_RENDITIONS, JsonConfig.json.encodeToString(ListSerializer(VetroVideo.serializer()), renditions))

        /** Drops the seek that waited for the next player: no position, label or target. */
        @JvmStatic
        fun clearPendingSeek(pendingSeek: MutableLongState, label: MutableState<*>, target: MutableState<*>) {
            pendingSeek.longValue = -1L
            @Suppress("UNCHECKED_CAST")
            (label as MutableState<Any?>).value = null
            @Suppress("UNCHECKED_CAST")
            (target as MutableState<Any?>).value = null
        }

        @JvmStatic
        fun updateFlag(flag: MutableState<Boolean>, value: Boolean) {
            flag.value = value
        }

        @JvmStatic
        fun selectSourceIndex(index: Int, sourceIndex: MutableIntState) {
            sourceIndex.intValue = index
        }
    }

    private val httpClient: OkHttpClient by inject()
    private val progressStore: EpisodeProgressStore by inject()
    private val appScope: AppCoroutineScope by inject()
    private val library: LocalDataSource by inject()
    private val resolver: Resolver by inject()
    private val settings: SettingsDataStore by inject(named("settings"))
    private val skipLoader: SkipSegmentLoader by inject()

    /** The app's cast state: the renderers found, the one connected and what it plays. */
    private val cast: ActivityViewModel by inject()

    /** The viewer's choices of each title (quality, voice), which a rendition pick saves. */
    val savePlayerPreferenceLambda: Lazy<PlayerPreferenceStore> = inject()

    /** The renditions (qualities) of this episode that the quality sheet offers, the one playing and its quality. */
    val renditions = mutableStateOf<List<VetroVideo>>(emptyList())
    val videoState = mutableStateOf(VetroVideo(""))
    val quality = mutableStateOf<String?>(null)
    val sourceIndex = mutableIntStateOf(0)

    /** A rendition switch: the player it replaces, where that stood and what it played. */
    val handoffPlayer = mutableStateOf<ExoPlayer?>(null)
    val handoffPosition = mutableStateOf(0L)
    val handoffVideo = mutableStateOf<VetroVideo?>(null)
    val errorVisible = mutableStateOf(false)
    val pendingSubtitles = mutableStateOf<List<VetroSubtitleTrack>?>(null)
    val pendingSeek = mutableLongStateOf(-1L)
    val pendingSeekLabel = mutableStateOf<String?>(null)
    val pendingSeekTarget = mutableStateOf<Long?>(null)

    /** The player on screen, and the sheet of this screen that is open ("quality" or "cast"). */
    private val playerState = mutableStateOf<ExoPlayer?>(null)
    val openSheet = mutableStateOf<String?>(null)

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

        renditions.value = JsonConfig.json.decodeFromString(
            ListSerializer(VetroVideo.serializer()), extras.getStringExtra(EXTRA_RENDITIONS) ?: "[]",
        ).ifEmpty { listOf(video) }
        videoState.value = video
        quality.value = video.quality
        sourceIndex.intValue = renditions.value.indexOfFirst { it.url == video.url }.coerceAtLeast(0)
        lastSessionKey = "$animeId|$episodeNumber|0"
        ContextCompat.registerReceiver(
            this, pipController.actionReceiver, IntentFilter(pipController.actionPrefix), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        buildPlayer(video)

        setContent {
            val player = playerState.value ?: return@setContent
            val label = episodeLabel(seasonNumber, episodeNumber, identityId.mediaType == MediaType2.MOVIE)
            val connected by cast.connected.collectAsState()
            val renderers by cast.devices.collectAsState()
            val castState = when {
                connected != null -> CastState.CONNECTED
                openSheet.value == "cast" -> CastState.SEARCHING
                else -> CastState.IDLE
            }
            VideoPlayerContent(
                this, player, { "$animeTitle · $label" }, pipController::buildPipParams, undoOffer.value, ::undoSkip,
                castState, { cast.startDiscovery(); openSheet.value = "cast" }, ::returnToPhone, { openSheet.value = "quality" },
            ) {
                val dismiss = { if (openSheet.value == "cast") cast.stopDiscovery(); openSheet.value = null }
                when (openSheet.value) {
                    "quality" -> QualitySheet(MutableTransitionState(true), renditions.value, videoState.value, isRussian(), ::selectRendition, dismiss)
                    "cast" -> RendererSheet(MutableTransitionState(true), renderers, isRussian(), ::castTo, dismiss)
                }
            }
        }

        // Starts where the saved progress of this episode left off; a finished or unknown one starts at 0,
        // in the quality the viewer last picked for this title where the episode offers it.
        lifecycleScope.launch {
            val saved = progressStore.loadSnapshot(listOf(animeId))[animeId]
                ?.get(PlaybackEpisodeKey(seasonNumber.coerceAtLeast(1), episodeNumber.coerceAtLeast(1)))
            val startMs = saved?.takeIf { !it.isWatched() }?.positionMs ?: 0L
            val picked = savePlayerPreferenceLambda.value.choice(animeId, animeTitle).quality
            renditions.value.firstOrNull { it.quality == picked && it.url != video.url }?.let { selectRendition(it) }
            val player = activePlayer ?: return@launch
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
     * A new player for [next]: the video's own headers go with every request of this player, segments and
     * subtitles included; its subtitle tracks and separate audio tracks come with the media source.
     */
    @OptIn(UnstableApi::class)
    private fun buildPlayer(next: VetroVideo): ExoPlayer {
        val player = StreamPlayers.createPlayer(this, httpClient, next).source
        video = next
        activePlayer = player
        playerState.value = player
        lastVideoUrl = next.url
        lastQuality = next.quality
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) = updatePipCommands(player)

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) playNextEpisode(player)
            }
        })
        updatePipCommands(player)
        return player
    }

    /**
     * Auto-next (app.player.AutoNextListener's rule): an episode of known length that plays to its end is followed,
     * unless the player settings' switch is off, by the title's next episode within its episode count, resolved
     * through the media gateway's sources and played from its start in the quality picked for the title.
     */
    private fun playNextEpisode(ended: ExoPlayer) {
        if (ended.duration <= 0L || ended !== activePlayer) return
        lifecycleScope.launch {
            if (settings.data.first()[PlayerPrefKeys.autoNextPref] == false) return@launch
            val anime = library.findAnime(animeId) ?: return@launch
            val next = episodeNumber + 1
            if (anime.episodes in 1 until next) return@launch
            val resolved = resolver.resolve(anime, next, null) as? StreamResolved ?: return@launch
            val videos = resolved.hosters.firstNotNullOfOrNull { hoster -> hoster.videos?.takeIf { it.isNotEmpty() } } ?: return@launch
            val picked = savePlayerPreferenceLambda.value.choice(animeId, animeTitle).quality
            if (ended !== activePlayer) return@launch
            recordPosition(ended)
            episodeNumber = next
            lastSessionKey = "$animeId|$episodeNumber|0"
            skipResolution = null
            skipLookupStarted = false
            keptSegments.clear()
            val first = videos.firstOrNull { it.quality == picked } ?: videos.first()
            renditions.value = videos
            videoState.value = first
            quality.value = first.quality
            buildPlayer(first).apply {
                playWhenReady = true
                prepare()
            }
            ended.release()
        }
    }

    /**
     * The quality sheet's pick: [RenditionSelectionHandler] saves the quality for this title and, for
     * another stream, hands over to a new player from where the old one stood.
     */
    fun selectRendition(rendition: VetroVideo) {
        val player = activePlayer ?: return
        openSheet.value = null
        RenditionSelectionHandler(
            player, quality, lifecycleScope, this, animeId, animeTitle, videoState, handoffPlayer, handoffPosition,
            handoffVideo, errorVisible, renditions, sourceIndex, pendingSubtitles, pendingSeek, pendingSeekLabel, pendingSeekTarget,
        ).invoke(rendition)
        val next = videoState.value
        if (next.url == video.url) return
        buildPlayer(next).apply {
            seekTo(handoffPosition.value)
            playWhenReady = player.playWhenReady
            if (player.playbackState != Player.STATE_IDLE) prepare()
        }
        player.release()
        handoffPlayer.value = null
    }

    /**
     * Sends this episode to [renderer] from where the phone stands, the phone pausing meanwhile
     * (app.player.CastToRemoteAction and PlaybackStartLambda on the app's cast state).
     */
    fun castTo(renderer: ItemRecord) {
        val player = activePlayer ?: return
        openSheet.value = null
        cast.stopDiscovery()
        val wasPlaying = player.playWhenReady
        val positionMs = player.currentPosition.coerceAtLeast(0L)
        player.playWhenReady = false
        val episode = episodeLabel(seasonNumber, episodeNumber, identityId.mediaType == MediaType2.MOVIE)
        lifecycleScope.launch {
            try {
                cast.connect(renderer)
                cast.load(
                    RemoteMedia(
                        key = "$animeId|$episodeNumber", title = animeTitle, subtitle = episode, url = video.url,
                        headers = video.headers, headersFor = null, subtitles = emptyList(),
                        durationMs = player.duration.takeIf { it > 0L }, startPositionMs = positionMs,
                    ),
                )
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // The renderer could not take it: the phone plays on if it was playing.
                if (wasPlaying) player.playWhenReady = true
            }
        }
    }

    /** Brings playback back from the renderer to the phone, where the renderer stood (app.player.ReturnToPhoneAction). */
    fun returnToPhone() {
        if (cast.connected.value == null) return
        val positionMs = cast.state.value.positionAt(SystemClock.elapsedRealtime())
        lifecycleScope.launch {
            cast.disconnect(stopPlayback = true)
            activePlayer?.run {
                seekTo(positionMs)
                playWhenReady = true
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
