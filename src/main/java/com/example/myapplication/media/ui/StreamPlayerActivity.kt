package com.example.myapplication.media.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.JsonConfig
import app.anilist.Language
import app.cast.ActivityViewModel
import app.cast.CastState
import app.cast.ErrorState
import app.cast.RemoteMedia
import app.cast.RemotePlayer
import app.cast.RemoteSubtitle
import app.draw.AppCoroutineScope
import app.language.OpenSubtitlesUi
import app.language.SubtitleOffer
import app.language.SubtitleRepository
import app.library.model.MediaType2
import app.media.gateway.Resolver
import app.data.LocalDataSource
import app.playback.ErrorReport
import app.playback.RetryPolicy
import app.playback.StreamPlayers
import app.playback.DelayedTrigger
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.TrackingDependencies
import app.player.ActivityCompanion
import app.player.AutoNextListener
import app.player.BufferingWatchdogLoop
import app.player.CastToRemoteAction
import app.player.EpisodeOpenRecorder
import app.player.FailureKind
import app.player.KoinServiceProvider
import app.player.LoadStreamCoroutine
import app.player.MultiTaskLambda
import app.player.PipController
import app.player.PipPlaybackCommands
import app.player.PlaybackHintCoroutine
import app.player.PlaybackSession
import app.player.PlaybackSyncLambda
import app.player.PlaybackWatcherLambda
import app.player.PlayerHostContent
import app.player.PlayerScreenContent
import app.player.PlayerSessionEffect
import app.player.PlayerStateResetAction
import app.player.RemoteSurface
import app.player.RenditionSelectionHandler
import app.player.ResolveVideoCoroutine
import app.player.RetryArgs
import app.player.ReturnToPhoneAction
import app.player.StreamActionHandler
import app.player.StreamLoadLambda
import app.player.StreamLoadLambda2
import app.player.StreamStartJob
import app.player.StreamUiLambda
import app.player.TrackLoader
import app.player.episodeLabel
import app.player.notifyCastLost
import app.player.recordResumePosition
import app.player.syncPlaybackState
import app.player3.AutoskipLogger
import app.player3.PlayerSettings
import app.player3.SkipUndoOffer
import app.skip.SkipSeekDecision
import app.skip.SkipSegment
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentRequest
import app.skip.SkipSegmentResolution
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.prefs.PlayerPreferenceStore
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroSubtitleTrack
import com.example.myapplication.media.source.VetroVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.OkHttpClient
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import playback.EpisodeLimits
import prefs.SettingsDataStore

/**
 * The online episode/movie player: one episode of a library title, its renditions in the quality sheet,
 * auto-next, the skip segments of the episode and casting to a TV. Its screen is
 * [PlayerHostContent]'s; the state of the screen and the steps that change it are the companion's.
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
        const val EXTRA_SEASON_INFO = "com.example.vetro.extra.SEASON_INFO"

        /** How long the undo button stays after a skip, in seconds. */
        const val UNDO_SECONDS = 5

        /**
         * The intent that opens [video], episode [episode] of season [season] of the title [animeId]; [renditions]
         * are the episode's other qualities, [seasonInfo] its season (whose episode count ends auto-next).
         */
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
            seasonInfo: SeasonInfo? = null,
        ): Intent = Intent(context, StreamPlayerActivity::class.java)
            .putExtra(EXTRA_ANIME_ID, animeId)
            .putExtra(EXTRA_ANIME_TITLE, animeTitle)
            .putExtra(EXTRA_SEASON, season)
            .putExtra(EXTRA_EPISODE, episode)
            .putExtra(EXTRA_VIDEO, JsonConfig.json.encodeToString(VetroVideo.serializer(), video))
            .putExtra(EXTRA_IDENTITY, JsonConfig.json.encodeToString(PlaybackIdentity.serializer(), identity))
            .putExtra(EXTRA_RENDITIONS, JsonConfig.json.encodeToString(ListSerializer(VetroVideo.serializer()), renditions))
            .putExtra(EXTRA_SEASON_INFO, seasonInfo?.let { JsonConfig.json.encodeToString(SeasonInfo.serializer(), it) })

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

        @JvmStatic
        fun setIntState(value: Int, state: MutableIntState) {
            state.intValue = value
        }

        @JvmStatic
        fun setIndex(value: Int, state: MutableIntState) {
            state.intValue = value
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun setBooleanState(state: MutableState<*>, value: Boolean) {
            (state as MutableState<Any?>).value = value
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun setPending(state: MutableState<*>, value: Boolean) {
            (state as MutableState<Any?>).value = value
        }

        /**
         * The player screen of episode [startEpisode] of season [season] of the title [animeId]: the state of the
         * screen, the player of the video playing and the steps the first commit's lambdas take on them. The
         * switch states (from [pendingEpisode] on) go to the episode switch ([startNextEpisode]) in its order.
         */
        @JvmStatic
        @Composable
        @Suppress("UNCHECKED_CAST")
        fun StreamPlayerScreen(
            settings: State<PlayerSettings>,
            animeTitle: String,
            season: Int,
            activity: StreamPlayerActivity,
            identity: PlaybackIdentity,
            animeId: String,
            resolver: EpisodeStreamResolver,
            episodeLimit: Int?,
            startEpisode: Int,
            candidates: ArrayList<VetroVideo>,
            startVideo: VetroVideo,
            seasonInfo: SeasonInfo?,
            malId: Int?,
            anilistId: Int?,
        ) {
            val scope = rememberCoroutineScope()
            val language = settings.value.language
            val isMovie = identity.mediaType == MediaType2.MOVIE
            // The episode playing and the switch to another one (startNextEpisode's states, in its order).
            val episode = remember { mutableIntStateOf(startEpisode) }
            val pendingEpisode = remember { mutableStateOf<Int?>(null) }
            val duration = remember { mutableStateOf<Long?>(null) }
            val error = remember { mutableStateOf<String?>(null) }
            val errorEpisode = remember { mutableStateOf<Int?>(null) }
            val link = remember { mutableStateOf<Any?>(null) }
            val loading = remember { mutableStateOf<Boolean?>(null) }
            val videos = remember { mutableStateOf(candidates.toList().ifEmpty { listOf(startVideo) }) }
            val sourceIndex = remember { mutableIntStateOf(videos.value.indexOfFirst { it.url == startVideo.url }.coerceAtLeast(0)) }
            val knownIds = remember { mutableStateOf<Set<String>>(emptySet()) }
            val subtitleIds = remember { mutableStateOf<Set<String>>(emptySet()) }
            val message = remember { mutableStateOf<String?>(null) }
            val seeking = remember { mutableStateOf(false) }
            val currentUrl = remember { mutableStateOf<String?>(startVideo.url) }
            val position = remember { mutableStateOf(0L) }
            val token = remember { mutableLongStateOf(0L) }
            val video = remember { mutableStateOf(startVideo) }
            val finished = remember { mutableStateOf(false) }

            // A rendition switch: the player it replaces, where that stood and what it played.
            val quality = remember { mutableStateOf<String?>(startVideo.quality) }
            val handoffPlayer = remember { mutableStateOf<ExoPlayer?>(null) }
            val handoffPosition = remember { mutableStateOf(0L) }
            val handoffVideo = remember { mutableStateOf<VetroVideo?>(null) }
            val errorVisible = remember { mutableStateOf(false) }
            val pendingSubtitles = remember { mutableStateOf<List<VetroSubtitleTrack>?>(null) }
            val pendingSeek = remember { mutableLongStateOf(-1L) }
            val pendingSeekLabel = remember { mutableStateOf<String?>(null) }
            val pendingSeekTarget = remember { mutableStateOf<Long?>(null) }

            // The session of the player on screen.
            val session = remember { mutableStateOf<PlaybackSession?>(null) }
            val resumePosition = remember { mutableStateOf(0L) }
            val ready = remember { mutableStateOf<Boolean?>(null) }
            val errorMessage = remember { mutableStateOf<String?>(null) }
            val buffering = remember { mutableStateOf(false) }
            val playing = remember { mutableStateOf(false) }
            val controlsVisible = remember { mutableStateOf(true) }
            val overlay = remember { mutableStateOf<Any?>(null) }
            val subtitleUrl = remember { mutableStateOf<String?>(null) }
            val audioLanguage = remember { mutableStateOf<String?>(null) }
            val speed = remember { mutableStateOf<Float?>(1f) }
            val locked = remember { mutableStateOf(false) }
            val trackIndex = remember { mutableIntStateOf(0) }
            val subtitleTracks = remember { mutableStateOf<List<VetroSubtitleTrack>>(emptyList()) }
            val fullscreen = remember { mutableStateOf(true) }
            val muted = remember { mutableStateOf(false) }
            val status = remember { mutableStateOf<String?>(null) }
            val restoredKey = remember { mutableStateOf<Any?>(null) }
            val seekOverride = remember { mutableStateOf<Any?>(null) }

            // Casting.
            val cast = activity.viewModel
            val castState = remember { mutableStateOf<CastState?>(null) }
            val castLostPending = remember { mutableStateOf(false) }
            val castResumeMs = remember { mutableStateOf<Long?>(null) }
            val castTarget = remember { mutableStateOf<Any?>(null) }
            val castSheet = remember { MutableTransitionState(false) }
            val stagedCastKey = remember { mutableStateOf<String?>(null) }
            val remoteState = cast.playbackState.collectAsState()
            val renderers = cast.devices.collectAsState()
            val isCasting = remoteState.value is ErrorState
            val remotePlayer = remember { RemotePlayer(cast) }

            // Subtitles offered by OpenSubtitles.
            val offers = remember { mutableStateOf<List<Any?>>(emptyList()) }
            val offersLoading = remember { mutableStateOf(false) }
            val offerBusy = remember { mutableStateOf(false) }
            val menuPage = remember { mutableStateOf<Any?>(null) }

            // The player of the video playing: a rendition switch or another episode brings a new one, which takes
            // over where the handoff left the old one.
            val player = remember(video.value.url, video.value.updatedAt) {
                StreamPlayers.createPlayer(activity, activity.client.value, video.value).source.also { created ->
                    if (handoffPlayer.value != null) seekOverride.value = handoffPosition.value
                    // An episode resolved again goes on where it stood.
                    activity.pendingResume?.let { seekOverride.value = it }
                    activity.pendingResume = null
                    created.playWhenReady = !isCasting
                    created.prepare()
                }
            }
            LaunchedEffect(video.value) {
                currentUrl.value = video.value.url
                quality.value = video.value.quality
                activity.video = video.value
            }
            LaunchedEffect(episode.intValue) { activity.episodeNumber = episode.intValue }

            // The saved progress of the episode; the player starts there unless a handoff gave another position.
            val progress = produceState<Any?>(null, episode.intValue) {
                LoadStreamCoroutine(season, activity, animeId, episode).invoke(this)
            }
            LaunchedEffect(player, progress.value, video.value) {
                PlaybackSyncLambda(player, episode, video as MutableState<Any?>, restoredKey, progress as MutableState<Any?>, seekOverride).invoke(this)
            }

            // The session: the player's listeners, the media notification and the release of the player.
            DisposableEffect(player) {
                PlayerSessionEffect(
                    player, activity, animeId, episode.intValue, language, identity, handoffPlayer, video, sourceIndex, session,
                    resumePosition, ready, RetryPolicy(), errorMessage, buffering, controlsVisible, overlay, scope, isCasting,
                    episodeLimit, subtitleUrl, audioLanguage, speed, locked, trackIndex, subtitleTracks, fullscreen, muted,
                    resolver, status, pendingSeek, pendingSeekLabel, pendingSeekTarget,
                ).invoke(this)
            }
            // Auto-next: the end of an episode plays the title's next one, as the settings' switch allows.
            DisposableEffect(player, settings.value.autoNext) {
                val listener = AutoNextListener(
                    season, resolver, player, activity, episodeLimit, animeId, scope, pendingEpisode, duration, error, errorEpisode,
                    link, loading, videos, knownIds, subtitleIds, message, seeking, currentUrl, position, video, finished, episode,
                    sourceIndex, token, player, settings.value.autoNext,
                )
                val playingListener = object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        playing.value = isPlaying
                        activity.updatePipCommands(player)
                    }
                }
                player.addListener(listener)
                player.addListener(playingListener)
                onDispose {
                    player.removeListener(listener)
                    player.removeListener(playingListener)
                }
            }
            // The media session's previous and next take the neighbouring episodes.
            val artwork = remember { mutableStateOf<Uri?>(null) }
            LaunchedEffect(session.value, episode.intValue, pendingEpisode.value) {
                StreamStartJob(
                    animeTitle, season, identity, episodeLimit, pendingEpisode, session,
                    episode, artwork, player, scope, duration as MutableState<Any?>, error as MutableState<Any?>,
                    errorEpisode as MutableState<Any?>, link, activity, animeId, resolver, loading as MutableState<Any?>,
                    videos as MutableState<Any?>, sourceIndex, knownIds as MutableState<Any?>, subtitleIds as MutableState<Any?>,
                    message as MutableState<Any?>, seeking as MutableState<Any?>, currentUrl as MutableState<Any?>,
                    position as MutableState<Any?>, token, video as MutableState<Any?>, finished as MutableState<Any?>,
                ).start()
            }
            // The opening of an episode may finish the title (its last episode).
            LaunchedEffect(episode.intValue) { EpisodeOpenRecorder(0, activity, animeId, season, episode.intValue).invoke() }
            // The title's quality kept from an earlier pick, where this episode offers it.
            val selectRendition = RenditionSelectionHandler(
                player, quality, scope, activity, animeId, animeTitle, video, handoffPlayer, handoffPosition, handoffVideo,
                errorVisible, videos, sourceIndex, pendingSubtitles, pendingSeek, pendingSeekLabel, pendingSeekTarget,
            )
            LaunchedEffect(videos.value) {
                val picked = activity.savePlayerPreferenceLambda.value.choice(animeId, animeTitle).quality
                videos.value.firstOrNull { it.quality == picked && it.url != video.value.url }?.let { selectRendition(it) }
            }
            // Playback saved every ten seconds while it plays.
            LaunchedEffect(player) {
                while (isActive) {
                    delay(10_000)
                    if (player.isPlaying) StreamLoadLambda(season, 0, player, activity, animeId, episode).invoke()
                }
            }
            // A buffering stall that lasts gets a recovery; a lost network resumes playback when it is back.
            val watchdog = remember(player) { DelayedTrigger() }
            val recovering = remember { mutableStateOf(false) }
            val pendingError = remember { mutableStateOf<Int?>(null) }
            val shortTimeout = remember { mutableStateOf(false) }
            val failures = remember { mutableIntStateOf(0) }
            val attempts = remember { mutableIntStateOf(0) }
            val retryState = remember { mutableStateOf<Any?>(null) }
            LaunchedEffect(player, buffering.value) {
                BufferingWatchdogLoop(
                    watchdog, this, activity, RetryPolicy(), player, shortTimeout, recovering, pendingError, playing,
                    videos as MutableState<Any?>, knownIds as MutableState<Any?>, subtitleIds as MutableState<Any?>,
                    quality as MutableState<Any?>, speed as MutableState<Any?>, muted as MutableState<Any?>, sourceIndex as Any as MutableState<Any?>,
                    failures, overlay, retryState, scope, token, loading as MutableState<Any?>, attempts, resolver, animeId,
                ).run(buffering.value)
            }
            LaunchedEffect(player, currentUrl.value) {
                PlaybackWatcherLambda(
                    activity, currentUrl, pendingSeekTarget, player, knownIds, subtitleIds, seeking, finished, token, video, duration,
                    scope, link, position, episode, resolver, animeId, videos, sourceIndex, message, retryState,
                ).invoke(this)
            }
            // Casting: the app's cast state, the renderer's player while it is on, the phone taking back a lost cast,
            // and the renderer kept on the video playing.
            LaunchedEffect(remoteState.value) { castState.value = remoteState.value }
            LaunchedEffect(isCasting) { MultiTaskLambda(0, isCasting, activity, remotePlayer).run(this) }
            DisposableEffect(remotePlayer, isCasting) {
                FailureKind(
                    season, resolver, player, activity, episodeLimit, animeId, scope, pendingEpisode, duration, error, errorEpisode,
                    link, loading, videos, knownIds, subtitleIds, message, seeking, currentUrl, position, video, finished, episode,
                    sourceIndex, token, remotePlayer, isCasting,
                ).invoke(this)
            }
            LaunchedEffect(castState.value) {
                notifyCastLost(activity, player, language == Language.RU, castState, castLostPending, castResumeMs)
            }
            // Once the cast has started (PlaybackStartLambda sets castTarget), the renderer follows the video playing.
            LaunchedEffect(isCasting, castTarget.value, video.value, progress.value) {
                syncPlaybackState(
                    isCasting && castTarget.value != null, activity, animeId, video, sourceIndex, stagedCastKey,
                    progress as State<EpisodePlaybackProgress?>, animeTitle, identity, episode.intValue, true, player, resolver,
                )
            }
            LaunchedEffect(pendingSeekTarget.value) { PlaybackHintCoroutine(pendingSeekTarget, 0).invoke(this) }
            // The subtitle offers of the episode.
            LaunchedEffect(episode.intValue) {
                TrackLoader(activity, language, offers, offersLoading, identity, season, episode).loadTracks()
            }
            // The skip segments: playback that enters one jumps to its end, with an offer to take it back.
            LaunchedEffect(player, episode.intValue) {
                activity.skipResolution = null
                activity.skipLookupStarted = false
                activity.keptSegments.clear()
                while (isActive) {
                    delay(500)
                    if (player.playWhenReady && !isCasting) activity.autoSkip(player, episode.intValue, season, video.value, identity)
                }
            }

            val title = "$animeTitle · ${episodeLabel(season, episode.intValue, isMovie)}"
            val castTo = CastToRemoteAction(
                castSheet, player, isCasting, activity, scope, castState, video as MutableState<VetroVideo?>, animeId, animeTitle, identity,
                episode.intValue, player.playWhenReady, sourceIndex, castTarget, resolver,
            )
            val returnToPhone = ReturnToPhoneAction(isCasting, castSheet, scope, activity, player, castTarget)
            val retry = RetryArgs(
                errorEpisode, error, player, scope, seeking, episode, pendingEpisode, duration, link, activity, animeId, season,
                resolver, loading, videos, sourceIndex, knownIds, subtitleIds, message, currentUrl, position, finished, token, video,
                retryState,
            )
            val subtitles = OpenSubtitlesUi(activity.subtitleRepository.isConfigured(), offers.value as List<SubtitleOffer>, offersLoading.value)
            val onOffer = StreamActionHandler(scope, offerBusy, activity, player, language, message, offersLoading, video)
            val onLanguage = { lang: Any?, off: Boolean -> audioLanguage.value = if (off) null else lang as String? }
            val onOption = StreamUiLambda(
                { _: Any? -> }, player, { controlsVisible.value = true }, onLanguage, subtitles, onOffer, menuPage,
            )
            activity.videoState = video
            activity.sourceIndexState = sourceIndex
            activity.switchVideo = selectRendition
            val content = PlayerScreenContent(
                player, video.value, videos.value, selectRendition, title, episode.intValue, season, episodeLimit, quality.value,
                sourceIndex.intValue, isMovie, episode.intValue > 1 && pendingEpisode.value == null,
                EpisodeLimits.hasNextEpisode(episode.intValue, episodeLimit) && pendingEpisode.value == null,
                { session.value?.previous() }, { session.value?.next() }, activity::finish,
                pendingEpisode.value != null, errorVisible.value || error.value != null || errorMessage.value != null, retry,
                { cast.startDiscovery(); castSheet.targetState = true }, isCasting, subtitles, onOffer, onOption, onLanguage, null,
                listOfNotNull(activity.undoOffer.value), { speedValue: Float -> speed.value = speedValue }, activity::undoSkip,
                error.value ?: errorMessage.value ?: message.value, returnToPhone,
                RemoteSurface(renderers.value, (remoteState.value as? ErrorState)?.device, castTo, castSheet),
                when {
                    isCasting -> app.devices.CastState.CONNECTED
                    castSheet.targetState -> app.devices.CastState.SEARCHING
                    else -> app.devices.CastState.IDLE
                },
                returnToPhone, { activity.enterPictureInPictureMode(activity.pipController.buildPipParams()) }, Modifier, 0,
            )
            (rememberComposableLambda(-1360371212, true, content) as @Composable () -> Unit)()
            LaunchedEffect(castSheet.targetState) { if (!castSheet.targetState) cast.stopDiscovery() }
            val reset = PlayerStateResetAction(pendingSeekLabel, pendingSeekTarget, 0)
            LaunchedEffect(episode.intValue) { reset() }
        }

        /**
         * Plays episode [target] (null: there is none, so the title is [finished]) from its first video: the
         * position of the one playing is saved, the episode's videos are resolved (ResolveVideoCoroutine), and
         * the screen's states are set for the new one. A switch already waiting is not doubled.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun startNextEpisode(
            player: ExoPlayer, scope: CoroutineScope, episode: MutableIntState, pendingEpisode: MutableState<*>,
            duration: MutableState<*>, error: MutableState<*>, errorEpisode: MutableState<*>, link: MutableState<*>,
            activity: StreamPlayerActivity, animeId: String, season: Int, resolver: EpisodeStreamResolver,
            loading: MutableState<*>, videos: MutableState<*>, sourceIndex: MutableIntState, knownIds: MutableState<*>,
            subtitleIds: MutableState<*>, message: MutableState<*>, seeking: MutableState<*>, currentUrl: MutableState<*>,
            position: MutableState<*>, token: MutableLongState, video: MutableState<*>, finished: MutableState<*>, target: Int?,
        ) {
            if (target == null) {
                (finished as MutableState<Any?>).value = true
                return
            }
            if (pendingEpisode.value != null) return
            (pendingEpisode as MutableState<Any?>).value = target
            (loading as MutableState<Any?>).value = true
            token.longValue += 1
            scope.launch {
                try {
                    ResolveVideoCoroutine(
                        player.duration, activity, animeId, season, episode.intValue, player.currentPosition.coerceAtLeast(0L),
                        target, resolver, 0, currentUrl as MutableState<Any?>, error as MutableState<Any?>,
                        errorEpisode as MutableState<Any?>, link as MutableState<Any?>, loading as MutableState<Any?>,
                        videos as MutableState<Any?>, sourceIndex, knownIds as MutableState<Any?>, subtitleIds as MutableState<Any?>,
                        message as MutableState<Any?>, seeking as MutableState<Any?>, duration as MutableState<Any?>,
                        position as MutableState<Any?>, episode, video as MutableState<Any?>,
                    ).resolve(this)
                } finally {
                    pendingEpisode.value = null
                }
            }
        }

        /**
         * Resolves the episode playing again (the network is back, or a retry) and plays its video again where it
         * stood, the same stream where the sources still offer it.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun resumePlayback(
            player: ExoPlayer, knownIds: MutableState<*>, subtitleIds: MutableState<*>, seeking: MutableState<*>,
            finished: MutableState<*>, token: MutableLongState, video: MutableState<*>, duration: MutableState<*>,
            scope: CoroutineScope, link: MutableState<*>, currentUrl: MutableState<*>, position: MutableState<*>,
            episode: MutableIntState, activity: StreamPlayerActivity, resolver: EpisodeStreamResolver, animeId: String,
            videos: MutableState<*>, sourceIndex: MutableIntState, message: MutableState<*>, retry: MutableState<*>,
        ) {
            val standing = player.currentPosition.coerceAtLeast(0L)
            (finished as MutableState<Any?>).value = false
            token.longValue += 1
            activity.pendingResume = standing
            scope.launch {
                val loading = mutableStateOf<Any?>(true)
                val before = video.value
                ResolveVideoCoroutine(
                    0L, activity, animeId, activity.seasonNumber, episode.intValue, standing, episode.intValue, resolver, 0,
                    currentUrl as MutableState<Any?>, message as MutableState<Any?>, retry as MutableState<Any?>,
                    link as MutableState<Any?>, loading, videos as MutableState<Any?>, sourceIndex, knownIds as MutableState<Any?>,
                    subtitleIds as MutableState<Any?>, mutableStateOf(null), seeking as MutableState<Any?>,
                    duration as MutableState<Any?>, position as MutableState<Any?>, episode, video as MutableState<Any?>,
                ).resolve(this)
                // No new video: nothing goes on from there.
                if (video.value === before) activity.pendingResume = null
            }
        }

        /**
         * The candidates of the episode playing that have not failed yet: the videos listed ([videos]) but those
         * that failed ([knownIds], [subtitleIds]); [quality] names the quality of the one playing.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun missingSources(videos: MutableState<*>, knownIds: MutableState<*>, subtitleIds: MutableState<*>, quality: MutableState<*>): List<VetroVideo> {
            val failed = (knownIds.value as Set<String>) + (subtitleIds.value as Set<String>)
            return (videos.value as List<VetroVideo>).filter { it.url !in failed }
        }

        /**
         * Acts on the recovery [decision] for a stalled stream ([reason] says what saw it): the same stream again,
         * the next candidate, or a fresh link for the episode (StreamLoadLambda2).
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun startRecovery(
            player: ExoPlayer, speed: MutableState<*>, muted: MutableState<*>, playing: MutableState<*>,
            sourceIndex: MutableState<*>, videos: MutableState<*>, quality: MutableState<*>, subtitleIds: MutableState<*>,
            knownIds: MutableState<*>, failures: MutableIntState, overlay: MutableState<*>, retry: MutableState<*>,
            scope: CoroutineScope, token: MutableLongState, loading: MutableState<*>, recovering: MutableState<*>,
            attempts: MutableIntState, activity: StreamPlayerActivity, resolver: EpisodeStreamResolver, animeId: String,
            decision: ErrorReport, reason: String,
        ) {
            (recovering as MutableState<Any?>).value = true
            attempts.intValue += 1
            val current = activity.video
            when (decision) {
                ErrorReport.RETRY_CURRENT -> {
                    player.prepare()
                    recovering.value = false
                }
                ErrorReport.SWITCH_CANDIDATE -> {
                    failures.intValue += 1
                    (knownIds as MutableState<Any?>).value = (knownIds.value as Set<String>) + current.url
                    val next = missingSources(videos, knownIds, subtitleIds, quality).firstOrNull()
                    if (next != null) activity.switchVideo?.invoke(next)
                    recovering.value = false
                }
                ErrorReport.RERESOLVE -> {
                    token.longValue += 1
                    val requestToken = token.longValue
                    scope.launch {
                        try {
                            StreamLoadLambda2(
                                activity, resolver, activity.episodeNumber, current, false, requestToken, animeId, player,
                                videos as MutableState<List<VetroVideo>>, knownIds as MutableState<Set<String>>, token,
                                mutableIntStateOf(activity.episodeNumber), activity.videoState!!, loading as MutableState<Boolean>,
                                overlay as MutableState<String?>, activity.sourceIndexState!!, mutableStateOf(false),
                                retry as MutableState<Int?>, mutableStateOf(reason), mutableStateOf(null),
                            ).invoke(this)
                        } finally {
                            recovering.value = false
                        }
                    }
                }
            }
        }

        /**
         * A fresh video for [proposal] of episode [streamNumber]: the episode's videos resolved again, the same
         * quality first, none of [existingIds]; null when the sources offer none.
         */
        @JvmStatic
        suspend fun resolveVideo(
            source: StreamPlayerActivity,
            controller: EpisodeStreamResolver,
            streamNumber: Int,
            proposal: VetroVideo,
            existingIds: Set<String>,
        ): VetroVideo? {
            val fresh = controller.resolveVideos(streamNumber, 0).filter { it.url !in existingIds }
            return fresh.firstOrNull { it.quality == proposal.quality } ?: fresh.firstOrNull()
        }

        /**
         * What a renderer is told to play: [video] of the title [trackKey] (named [trackId], episode
         * [selectedSource]) from [positionMs], with its headers and subtitles, and [player]'s length when known.
         */
        @JvmStatic
        fun buildCastMedia(
            trackKey: String,
            trackId: String,
            requestedTrack: PlaybackIdentity,
            selectedQuality: Int,
            autoQualityEnabled: Boolean,
            player: ExoPlayer,
            selectedSource: MutableIntState,
            video: VetroVideo,
            positionMs: Long,
        ): RemoteMedia = RemoteMedia(
            key = trackKey,
            title = trackId,
            subtitle = episodeLabel(null, selectedQuality, requestedTrack.mediaType == MediaType2.MOVIE),
            url = video.url,
            headers = video.headers,
            headersFor = null,
            subtitles = (video.subtitles + video.externalSubtitles).map { RemoteSubtitle(it.url, it.lang, it.label, it.mimeType, false, it.url.startsWith("file:")) },
            durationMs = player.duration.takeIf { it > 0L },
            startPositionMs = positionMs,
        )
    }

    /** The settings store, whose theme and player settings the screen follows. */
    @JvmField
    val settingsStore: Lazy<SettingsDataStore> = inject(named("settings"))

    // The services the screen's lambdas reach (KoinServiceProvider's kinds).
    val savePlayerPreferenceLambda: Lazy<PlayerPreferenceStore> = lazy(KoinServiceProvider(this, 0) as () -> PlayerPreferenceStore)
    val viewModel: ActivityViewModel by lazy(KoinServiceProvider(this, 1) as () -> ActivityViewModel)
    val appScope: Lazy<AppCoroutineScope> = lazy(KoinServiceProvider(this, 3) as () -> AppCoroutineScope)
    val client: Lazy<OkHttpClient> = lazy(KoinServiceProvider(this, 5) as () -> OkHttpClient)
    val progressStore: Lazy<EpisodeProgressStore> = lazy(KoinServiceProvider(this, 6) as () -> EpisodeProgressStore)
    val trackingDependencies: Lazy<TrackingDependencies> = lazy(KoinServiceProvider(this, 7) as () -> TrackingDependencies)
    val subtitleRepository: SubtitleRepository by lazy(KoinServiceProvider(this, 8) as () -> SubtitleRepository)
    private val resolver: Resolver by inject()
    private val library: LocalDataSource by inject()
    private val skipLoader: SkipSegmentLoader by inject()

    /** The app's cast state, as the cast steps of the screen reach it. */
    fun castController(): ActivityViewModel = viewModel

    fun remoteViewModel(): ActivityViewModel = viewModel

    /** The renderer's player while a cast is on. */
    var remotePlayer: RemotePlayer? = null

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

    /** Where playback stood before the episode was resolved again; the new player starts there. */
    var pendingResume: Long? = null

    /** The screen's video and its source index, and its switch to another candidate, for the recovery steps. */
    var videoState: MutableState<VetroVideo>? = null
    var sourceIndexState: MutableIntState? = null
    var switchVideo: ((VetroVideo) -> Unit)? = null

    /** The picture-in-picture window's controls, which the window's buttons reach by broadcast. */
    val pipController = PipController(this)

    /** This episode's skip segments, resolved once its length is known. */
    var skipResolution: SkipSegmentResolution? = null
    internal var skipLookupStarted = false

    /** The skip just made, which the player's undo button takes back while its seconds last. */
    val undoOffer = mutableStateOf<SkipUndoOffer?>(null)
    private var undoCountdown: Job? = null

    /** Segments whose skip the viewer took back: they play through. */
    internal val keptSegments = mutableSetOf<SkipSegment>()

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
        val renditions = JsonConfig.json.decodeFromString(
            ListSerializer(VetroVideo.serializer()), extras.getStringExtra(EXTRA_RENDITIONS) ?: "[]",
        )
        val seasonInfo = extras.getStringExtra(EXTRA_SEASON_INFO)?.let { JsonConfig.json.decodeFromString(SeasonInfo.serializer(), it) }
        ContextCompat.registerReceiver(
            this, pipController.actionReceiver, IntentFilter(pipController.actionPrefix), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        val episodes = EpisodeStreamResolver(resolver, library, animeId, seasonInfo)
        val content = PlayerHostContent(
            this, animeTitle, seasonNumber, identityId, animeId, episodes, seasonInfo?.episodes?.takeIf { it > 0 },
            episodeNumber, ArrayList(renditions), video, seasonInfo, identityId.malId, identityId.anilistId, 0,
        )
        setContent(content = composableLambdaInstance(-1781250101, true, content) as @Composable () -> Unit)
    }

    /**
     * The skip segments of this episode: the source's own timestamps, clipped to its length, or else
     * those that AniSkip, Anime-Skip or IntroDB know for its ids.
     */
    private fun skipRequest(durationMs: Long, episode: Int, season: Int, video: VetroVideo, identity: PlaybackIdentity) = SkipSegmentRequest(
        anilistId = identity.anilistId,
        malId = identity.malId,
        imdbId = identity.imdbId,
        isMovie = identity.mediaType == MediaType2.MOVIE,
        seasonNumber = season,
        episodeNumber = episode,
        durationMs = durationMs,
        exactTimestamps = video.timestamps,
        exactOrigin = "source",
    )

    /**
     * Seeks [player] to the end of the skip segment it is in. The last second of a segment is left
     * alone, so a position that a jump landed on is not skipped again.
     */
    fun autoSkip(player: ExoPlayer, episode: Int, season: Int, video: VetroVideo, identity: PlaybackIdentity): SkipSeekDecision? {
        val durationMs = player.duration.takeIf { it > 0L } ?: return null
        val resolution = skipResolution ?: run {
            // Looked up once, off the player's loop; until it is known nothing is skipped.
            if (!skipLookupStarted) {
                skipLookupStarted = true
                lifecycleScope.launch { skipResolution = skipLoader.fetchSegments(skipRequest(durationMs, episode, season, video, identity)) }
            }
            return null
        }
        val positionMs = player.currentPosition
        val segment = resolution.segments.firstOrNull {
            it !in keptSegments && positionMs >= it.startMs && positionMs < it.endMs - 1_000L
        } ?: return null
        val decision = SkipSeekDecision(segment.kind.name, segment.endMs)
        AutoskipLogger.logAutoskip("$animeId|$season|$episode", resolution, durationMs, decision, "")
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
            val positionMs = player.currentPosition
            val durationMs = player.duration
            // The app's scope outlives the screen, so the write finishes after the activity is gone.
            appScope.value.launch { recordResumePosition(this@StreamPlayerActivity, positionMs, durationMs) }
        }
    }

    /** One episode plays here, so the window's previous and next stay disabled. */
    fun updatePipCommands(player: ExoPlayer) {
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
        super.onDestroy()
    }
}
