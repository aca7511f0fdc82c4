/*
 * Plays a list of local episode documents in one ExoPlayer playlist and draws them in Compose,
 * with crop-to-fill zoom, audio track choice, speed control and skip-segment prompts.
 * LocalPlayerScreen builds the player once, and Player.Listener callbacks copy its events into
 * Compose state that the overlay, the media session and any PlayerHost activity read.
 * rememberPlaybackProgress keeps position, buffer and duration current, both on player events and
 * on every frame while playing. rememberSkipControls turns that position plus the episode's
 * downloaded skip data into an active segment, a manual skip action and a cancellable auto-skip
 * countdown. Each player, session, listener and tracker attachment is undone in the onDispose of
 * the effect that created it.
 */
package app.player3

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import androidx.compose.animation.core.Transition
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.media.download.DownloadedEpisodeSkip
import com.example.myapplication.media.source.VetroSkipReference
import dialog.rememberDismissHandle
import motion.PlayerMotion
import org.koin.compose.koinInject
import playback.PlayerHost
import playback.PlayerSession
import app.skip.SkipSegment
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentRequest
import com.example.myapplication.media.source.VetroTimestamp
import skip.SkipSessionKey
import app.skip.SkipSegmentResolution
import skip.SkipTracker
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * Keeps the hosting Compose view's screen awake while keep is true. Disposal, which also runs
 * before the effect restarts for a new key, always resets the flag to false, so leaving the screen
 * or entering picture-in-picture lets the display sleep again.
 */
@Composable
fun syncViewFlag(keep: Boolean) {
    val view = LocalView.current
    DisposableEffect(view, keep) {
        view.keepScreenOn = keep
        onDispose { view.keepScreenOn = false }
    }
}

/**
 * Full-screen audio track picker: tapping the backdrop or pressing back calls onDismiss, and
 * tapping a row calls onSelect with that track. The selected track is shown in the theme's primary
 * color and every other track in white.
 */
@Composable
fun TrackSelectionDialog(
    scope: Transition<*>,
    tracks: List<AudioTrackOption>,
    isLandscape: Boolean,
    onSelect: (AudioTrackOption) -> Unit,
    onDismiss: () -> Unit,
) {
    BackHandler { onDismiss() }
    val dismissHandle = rememberDismissHandle(onDismiss)
    val selectedIndex = tracks.indexOfFirst { it.isSelected }
    // start the list scrolled to the currently selected track
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = if (selectedIndex >= 0) selectedIndex else 0,
    )
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Drawn before the list, so it sits underneath it; taps that miss a row land on this box
        // and dismiss the dialog.
        Box(Modifier.fillMaxSize().clickable(onClick = onDismiss))
        LazyColumn(
            state = listState,
            modifier = Modifier.align(Alignment.Center),
        ) {
            items(tracks) { track ->
                Text(
                    text = track.label,
                    modifier = Modifier.fillMaxWidth().clickable { onSelect(track) },
                    color = if (track.isSelected) MaterialTheme.colorScheme.primary else Color.White,
                )
            }
        }
    }
}

/**
 * Clamps fraction to 0..1 and snaps it to the nearest multiple of 1/steps. For example, fraction
 * 0.37 with 4 steps gives 0.37 * 4 = 1.48, which rounds to 1, so the result is 0.25. A fraction of
 * 1.3 becomes 1. With zero or negative steps the clamped value is returned unsnapped.
 */
fun quantizeFraction(fraction: Float, steps: Int): Float {
    val clamped = fraction.coerceIn(0f, 1f)
    if (steps <= 0) return clamped
    val s = steps.toFloat()
    val quantized = (clamped * s).roundToInt() / s
    return quantized
}

@Composable
fun LocalPlayerScreen(
    episodes: List<LocalEpisode>,
    startIndex: Int,
    seriesId: Int?,
    externalId: Int?,
    autoSkipEnabled: Boolean,
    isForeground: Boolean,
    isPip: Boolean,
    onEnterPip: () -> Unit,
    onRotate: () -> Unit,
    onBack: () -> Unit,
    onEpisodeIndexChanged: ((Int) -> Unit)?,
    seriesTitle: String?,
    artworkPath: String?,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The remember call has no keys, so the player and its playlist are built once for the life of
    // this composable, and later changes to episodes or startIndex don't reach it. With
    // constant-bitrate seeking turned on, the extractors can seek in files that have no seek
    // index.
    val player = remember {
        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(context, extractorsFactory))
            .build()
            .apply {
                setMediaItems(
                    episodes.map { MediaItem.fromUri(Uri.parse(it.documentUri)) },
                    startIndex.coerceIn(0, (episodes.size - 1).coerceAtLeast(0)),
                    0L,
                )
                playWhenReady = true
                prepare()
            }
    }
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    val isPlaying = remember { mutableStateOf(true) }
    val isBuffering = remember { mutableStateOf(true) }
    val progress = rememberPlaybackProgress(player, isPlaying.value)
    // Only the lower bound is applied here. getOrNull below therefore yields null for an index
    // past the list, until onMediaItemTransition replaces this value with the player's real index.
    val currentIndex = remember { mutableIntStateOf(startIndex.coerceAtLeast(0)) }
    val controlsState = remember { PinchState() }
    val trackOptions = remember { mutableStateOf<List<AudioTrackOption>>(emptyList()) }
    val selectedTrack = remember { mutableStateOf<AudioTrackOption?>(null) }
    val playbackSpeed = remember { mutableStateOf(1f) }
    val fitMode = remember { mutableStateOf(FitMode.ORIGINAL) }

    LaunchedEffect(isForeground) {
        if (isForeground) player.play() else player.pause()
    }

    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    // width / height of the decoded video
    val videoAspect = remember { mutableFloatStateOf(1.7777778f) }
    val containerWidth = containerSize.value.width.toFloat()
    val containerHeight = containerSize.value.height
    val containerAspect = containerWidth / containerHeight.coerceAtLeast(1)
    val aspect = videoAspect.floatValue
    // scale that fills the container without black bars
    val cropScale = max(
        containerAspect / aspect.coerceAtLeast(0.01f),
        videoAspect.floatValue / containerAspect.coerceAtLeast(0.01f),
    ).coerceIn(1f, 2.5f)
    // The scale is 1 in every mode except CROP, and a mode change animates between the two scales
    // instead of jumping.
    val fitScale = animateFloatAsState(
        targetValue = if (fitMode.value != FitMode.CROP) 1f else cropScale,
        animationSpec = PlayerMotion.fitSpec(),
        label = "localVideoFitScale",
    )

    val errorMessage = remember { mutableStateOf<String?>(null) }
    val currentEpisode = episodes.getOrNull(currentIndex.intValue)
    val mediaId = currentEpisode?.documentUri ?: ""
    // Keyed on mediaId, so it reloads when the episode changes. Until loading finishes the value
    // is null, which means no segments, source or reference reach the skip controls.
    val downloadedSkip = produceState<DownloadedEpisodeSkip?>(null, mediaId) {
        value = loadDownloadedEpisodeSkip(mediaId)
    }
    val diagnosticEpisodeKey = "local:$mediaId"
    val skipControls = rememberSkipControls(
        player = player,
        mediaId = mediaId,
        diagnosticEpisodeKey = diagnosticEpisodeKey,
        episodeNumber = currentEpisode?.episodeNumber,
        externalId = externalId,
        seriesId = seriesId,
        durationMs = progress.durationState.longValue,
        positionMs = progress.positionState,
        autoSkipEnabled = autoSkipEnabled,
        segments = downloadedSkip.value?.timestamps ?: emptyList(),
        skipSource = downloadedSkip.value?.origin,
        reference = downloadedSkip.value?.reference,
    )
    val activeSegment = skipControls.activeSegment

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                isBuffering.value = playbackState == Player.STATE_BUFFERING
            }

            override fun onPlayerError(error: PlaybackException) {
                errorMessage.value = error.message
            }

            // Fires for automatic advances and for seeks to another item. It clears any error from
            // the previous episode and reports the new index to the caller.
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                currentIndex.intValue = player.currentMediaItemIndex
                errorMessage.value = null
                onEpisodeIndexChanged?.invoke(player.currentMediaItemIndex)
            }

            override fun onTracksChanged(tracks: Tracks) {
                // groupIndex is the group's position in tracks.groups, including non-audio groups.
                // selectTrack relies on this when it looks the group up again in
                // player.currentTracks.groups. A track without a format id gets a position-based
                // id such as "1:0", and a track without a label falls back to its language.
                val options = tracks.groups.flatMapIndexed { groupIndex, group ->
                    if (group.type != C.TRACK_TYPE_AUDIO) {
                        emptyList()
                    } else {
                        (0 until group.length).map { trackIndex ->
                            val format = group.getTrackFormat(trackIndex)
                            AudioTrackOption(
                                groupIndex = groupIndex,
                                trackIndex = trackIndex,
                                id = format.id ?: "$groupIndex:$trackIndex",
                                label = format.label ?: format.language.orEmpty(),
                                renditionUrl = null,
                                isSelected = group.isTrackSelected(trackIndex),
                            )
                        }
                    }
                }
                trackOptions.value = options
                selectedTrack.value = options.firstOrNull { it.isSelected }
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // Skips reports with a zero width or height, which would otherwise divide by zero.
                // The pixel ratio corrects anamorphic video: 1440x1080 with a ratio of 1.333 gives
                // 1920 / 1080 ≈ 1.78.
                if (videoSize.width > 0 && videoSize.height > 0) {
                    videoAspect.floatValue =
                        videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
                }
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }

    val session = remember { mutableStateOf<PlayerSession?>(null) }
    val artworkUri = produceState<Uri?>(null, artworkPath) {
        value = artworkPath?.let { Uri.parse(it) }
    }
    // One session per player. Clearing session.value before release stops the metadata effect
    // below from touching a released session.
    DisposableEffect(player) {
        val created = PlayerSession(context, player)
        session.value = created
        onDispose {
            session.value = null
            created.release()
        }
    }
    // Runs again whenever the session, episode, artwork or series title changes, and does nothing
    // while there is no session.
    LaunchedEffect(session.value, currentIndex.intValue, artworkUri.value, seriesTitle) {
        session.value?.updateMetadata(
            episodes.getOrNull(currentIndex.intValue)?.displayName,
            seriesTitle,
            artworkUri.value,
        )
    }

    // the hosting activity, if it takes part in playback (e.g. picture-in-picture)
    val host = remember(context) {
        // Walks the chain of ContextWrapper.baseContext links until it reaches a context that
        // implements PlayerHost. The result is null if no context in the chain does.
        var current: Context = context
        var found: PlayerHost? = null
        while (current is ContextWrapper) {
            if (current is PlayerHost) {
                found = current
                break
            }
            current = current.baseContext
        }
        found
    }
    // Tells the host whether earlier and later episodes exist, from the current index and
    // lastIndex. On the first item the previous flag is false, and on the last item the next flag
    // is false.
    LaunchedEffect(host, player, isPlaying.value, currentIndex.intValue, episodes.size) {
        host?.updatePlaybackState(
            player,
            isPlaying.value,
            currentIndex.intValue > 0,
            currentIndex.intValue < episodes.lastIndex,
        )
    }
    DisposableEffect(host) {
        onDispose { host?.clearPlaybackState() }
    }

    // Keeps the screen awake in full-screen playback and lets it sleep in picture-in-picture.
    syncViewFlag(keep = !isPip)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).also { view ->
                    view.player = player
                    // The built-in controller is switched off because PlayerScreen below draws the
                    // controls.
                    view.useController = false
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { containerSize.value = it }
                .graphicsLayer {
                    // The graphics layer scales around the view's center, so cropping trims equal
                    // amounts from opposite edges.
                    scaleX = fitScale.value
                    scaleY = fitScale.value
                },
            update = { view -> view.keepScreenOn = isPlaying.value },
        )
        val message = errorMessage.value
        if (message != null) {
            Text(
                text = message,
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // The overlay controls are left out in picture-in-picture, where only the video and any
        // error text show.
        if (!isPip) {
            PlayerScreen(
                player,
                episodes.getOrNull(currentIndex.intValue)?.displayName ?: "",
                isPlaying.value,
                isBuffering.value,
                { progress.positionState.longValue },
                { progress.bufferedState.longValue },
                progress.durationState.longValue,
                currentIndex.intValue > 0,
                currentIndex.intValue < episodes.lastIndex,
                null,
                null,
                controlsState,
                trackOptions.value,
                playbackSpeed.value,
                fitMode.value,
                !autoSkipEnabled && activeSegment != null,
                skipControls.manualSkip,
                skipControls.undoOffer,
                skipControls.undoSkip,
                onRotate,
                onBack,
                onEnterPip,
                { speed: Float ->
                    player.setPlaybackSpeed(speed)
                    playbackSpeed.value = speed
                },
                { track: AudioTrackOption ->
                    selectTrack(player, track)
                    selectedTrack.value = track
                },
                onSetFit = { mode: FitMode -> fitMode.value = mode },
            )
        }
    }
}

/**
 * Returns without changing anything if groupIndex is no longer inside the player's current track
 * groups. Otherwise it overrides the selection for that group's track type with the single chosen
 * track, keeping every other selection parameter.
 */
fun selectTrack(player: ExoPlayer, track: AudioTrackOption) {
    val groups = player.currentTracks.groups
    val group = groups.getOrNull(track.groupIndex) ?: return
    player.trackSelectionParameters = player.trackSelectionParameters
        .buildUpon()
        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, listOf(track.trackIndex)))
        .build()
}

/**
 * Resolves skip segments for the current episode and follows the playhead against them. It returns
 * the active segment, a manual skip action, the current auto-skip countdown and a cancel action.
 * The session key ties all loaded data and tracker state to one player instance, episode number
 * and mediaId.
 */
@Composable
fun rememberSkipControls(
    player: ExoPlayer,
    mediaId: String,
    diagnosticEpisodeKey: String,
    episodeNumber: Int?,
    externalId: Int?,
    seriesId: Int?,
    durationMs: Long,
    positionMs: MutableLongState,
    autoSkipEnabled: Boolean,
    segments: List<VetroTimestamp>,
    skipSource: String?,
    reference: VetroSkipReference?,
    seasonTitle: String? = null,
    seasonNumber: Int? = null,
    preferReference: Boolean = false,
): MediaSkipPlaybackState {
    val repository = koinInject<SkipSegmentLoader>()
    val tracker = remember { SkipTracker() }
    val sessionKey = remember(player, mediaId, episodeNumber) {
        SkipSessionKey(System.identityHashCode(player), episodeNumber, mediaId)
    }
    val request = remember(
        sessionKey,
        externalId,
        seriesId,
        durationMs,
        segments,
        skipSource,
        reference,
        seasonTitle,
        seasonNumber,
        preferReference,
    ) {
        // Rebuilt whenever the session or any request input changes, including durationMs, so a
        // duration that becomes known later triggers a new fetch.
        SkipSegmentRequest(
            anilistId = externalId,
            malId = seriesId,
            imdbId = null,
            isMovie = false,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            durationMs = durationMs,
            exactTimestamps = segments,
            exactOrigin = skipSource,
            reference = reference,
        )
    }
    val loaded = remember { mutableStateOf<Pair<SkipSessionKey, SkipSegmentResolution>?>(null) }
    val latestKey = rememberUpdatedState(sessionKey)
    val latestRequest = rememberUpdatedState(request)
    val hasDuration = durationMs > 0L
    LaunchedEffect(sessionKey, request) {
        // No fetch runs while the duration is zero or unknown. The effect restarts once the
        // duration arrives, because the request is rebuilt then.
        if (!hasDuration) return@LaunchedEffect
        val result = repository.fetchSegments(request)
        // the episode or the request may have changed while loading
        if (latestKey.value == sessionKey && latestRequest.value == request) {
            tracker.reset(sessionKey)
            loaded.value = sessionKey to result
        }
    }
    // A result that belongs to an earlier session key is ignored, so the previous episode's
    // segments never show against the new one.
    val timeline = loaded.value?.takeIf { it.first == sessionKey }?.second
    val activeSegment = remember(sessionKey, timeline, positionMs) {
        // The active segment is recomputed on every position change, but callers recompose only
        // when the returned segment itself changes.
        derivedStateOf { tracker.activeSegment(sessionKey, timeline, positionMs.value) }
    }.value
    val latestTimeline = rememberUpdatedState(timeline)
    val snapshot = remember(diagnosticEpisodeKey) {
        SkipSnapshot().apply {
            this.timeline = timeline
            this.durationMs = durationMs
        }
    }
    // Runs after each successful composition, so the snapshot reported on disposal holds the last
    // committed timeline and duration.
    SideEffect {
        snapshot.timeline = timeline
        snapshot.durationMs = durationMs
    }
    DisposableEffect(player, sessionKey) {
        tracker.attach(sessionKey, player)
        onDispose { tracker.detach(sessionKey, player) }
    }
    DisposableEffect(diagnosticEpisodeKey) {
        onDispose { snapshot.report(diagnosticEpisodeKey) }
    }
    val pendingAutoSkip = remember(sessionKey) { mutableStateOf<Pair<Long, SkipSegment>?>(null) }
    val countdown = remember(sessionKey) { mutableStateOf(0) }
    LaunchedEffect(sessionKey, timeline, autoSkipEnabled) {
        if (!autoSkipEnabled || timeline == null) return@LaunchedEffect
        // Each position is checked for an auto-skip candidate. A new countdown starts only when
        // the candidate differs from the segment already pending, so the same segment at later
        // positions does not restart it.
        snapshotFlow { positionMs.value }.collect { position ->
            val candidate = tracker.autoSkipCandidate(
                sessionKey,
                timeline,
                position,
                durationMs,
                diagnosticEpisodeKey,
            )
            if (candidate != null && pendingAutoSkip.value?.second != candidate) {
                pendingAutoSkip.value = position to candidate
                countdown.value = candidate.countdownSeconds
            }
        }
    }
    LaunchedEffect(pendingAutoSkip.value) {
        // Clearing the pending skip from anywhere also zeroes the countdown, which hides the
        // auto-skip prompt because autoSkipCountdown requires a positive count. A pending skip's
        // seconds count down, and the offer goes when they are over.
        if (pendingAutoSkip.value == null) countdown.value = 0
        CountdownLambda(pendingAutoSkip, countdown, 0)(this)
    }
    // The click reads latestTimeline.value at the moment of the click, which gives the timeline
    // loaded most recently, not the one captured when this lambda was built.
    val onSkip: () -> Unit = remember(
        tracker,
        sessionKey,
        positionMs,
        player,
        diagnosticEpisodeKey,
        latestTimeline,
        durationMs,
    ) {
        {
            tracker.skip(
                sessionKey,
                latestTimeline.value,
                positionMs.value,
                player,
                diagnosticEpisodeKey,
                durationMs,
            )
        }
    }
    // Non-null only while a skip is pending and its countdown is above zero.
    val autoSkipCountdown = pendingAutoSkip.value
        ?.takeIf { countdown.value > 0 }
        ?.let { SkipUndoOffer(countdown.value, it.second) }
    val onCancelAutoSkip: () -> Unit = remember(pendingAutoSkip, tracker, sessionKey, player, countdown) {
        {
            // The tracker is told about the dismissed segment before the pending pair and the
            // countdown are cleared.
            pendingAutoSkip.value?.let { tracker.dismissAutoSkip(sessionKey, it.second, player) }
            pendingAutoSkip.value = null
            countdown.value = 0
        }
    }
    return MediaSkipPlaybackState(activeSegment, onSkip, autoSkipCountdown, onCancelAutoSkip)
}

/**
 * Keeps one PlaybackStateTracker per player up to date. It is refreshed once at creation, again
 * after every batch of player events, and on every frame while playing.
 */
@Composable
fun rememberPlaybackProgress(player: Player, isPlaying: Boolean): PlaybackStateTracker {
    val progress = remember(player) { PlaybackStateTracker().apply { update(player) } }
    DisposableEffect(player, progress) {
        val listener = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                progress.update(player)
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // refresh the position every frame while playing
    LaunchedEffect(player, progress, isPlaying) {
        // isPlaying is a plain value captured when the effect starts. When it turns false the
        // effect is cancelled and restarted with false, so the loop stops and only event-driven
        // updates remain.
        while (isPlaying) {
            withFrameMillis { progress.update(player) }
        }
    }
    return progress
}
