/*
 * Supplies several stream player callbacks as one Function1 type whose body is chosen by id. Each
 * public constructor fixes an id and spreads its arguments over the ten shared slots in its own
 * order, so a slot such as key or host means something different per id and invoke casts it back
 * to match. Id 0 reacts to subtitle model picker actions, id 1 fills a lazy list with the entries
 * in state, and any other id attaches a player event listener and returns a DisposableAction for
 * it.
 */
package app.player

import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.common.KeySelector
import app.library.model.LibraryActions
import app.list.EntryRow
import app.list.ListCallbacks
import app.media.CloudWhisperModel
import app.media.PlayMode
import app.media.SpeechRecognizer
import app.media.TranscriptionRequest
import app.media.WhisperEngineAdapter
import app.media.WhisperModel
import app.navigation.Navigator
import app.picker.ModelPickerAction
import app.playback.ProviderFactory
import app.playback.StreamDefaults
import app.playback.StreamPlayers
import app.player3.PlayerEventListener
import app.settings.SettingsStore
import app.settings.ui.DisposableAction
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Function1 callbacks used by the stream player screens.
 *
 * Each `id` selects which lambda body to execute:
 *   id=0 → handles a [ModelPickerAction] from the subtitle model picker
 *   id=1 → fills a lazy list with the entries held in [state]
 *   id=2 → DisposableEffect body that attaches a [PlayerEventListener] to the player
 */
@Suppress("UNCHECKED_CAST")
class StreamPlayerLambda private constructor(
    val id: Int,
    val owner: Any?,
    val target: Any?,
    val key: Any?,
    val state: MutableState<*>,
    val host: Any?,
    val secondaryState: Any?,
    val extra: Any?,
    val tertiaryState: Any?,
    val loadingState: Any?,
) : Function1<Any?, Any?> {
    // Constructor for id == 0
    constructor(
        activity: StreamPlayerActivity,
        model: WhisperModel,
        mediaId: String,
        selectedModel: MutableState<*>,
        player: ExoPlayer,
        video: MutableState<*>,
        cacheHandle: LongState,
        mode: MutableState<*>,
        subtitlesVisible: MutableState<*>,
    ) : this(0, activity, model, mediaId, selectedModel, player, video, cacheHandle, mode, subtitlesVisible)

    // Constructor for id == 1
    constructor(
        entries: MutableState<*>,
        library: LibraryActions,
        navigator: Navigator,
        listOptions: z.e2_2,
        settings: SettingsStore,
        callbacks: ListCallbacks,
        layout: z.g0_2,
        view: View,
        controller: y8.n,
    ) : this(1, library, navigator, listOptions, entries, view, settings, controller, callbacks, layout)

    // Constructor for id == 2
    constructor(
        onPlayer: Function1<Any?, Any?>,
        player: ExoPlayer,
        currentEpisode: MutableState<*>,
        isPlaying: MutableState<*>,
        playerError: MutableState<*>,
        autoPlayNext: o1.k1_2,
        advanceToNext: MutableState<*>,
        nextEpisodeTargetState: MutableState<*>,
        nextEpisodeSecondsLeftState: o1.j1_2,
    ) : this(
        2,
        onPlayer,
        autoPlayNext,
        nextEpisodeTargetState,
        currentEpisode,
        player,
        isPlaying,
        nextEpisodeSecondsLeftState,
        playerError,
        advanceToNext,
    )

    /**
     * Ids 0 and 1 return Unit; every other id returns the DisposableAction built at the end.
     */
    override fun invoke(arg: Any?): Any? =
        when (id) {
            0 -> {
                val activity = owner as StreamPlayerActivity
                val model = target as WhisperModel
                val mediaId = key as String
                val selectedModel = state as MutableState<Any?>
                val player = host as ExoPlayer
                val video = secondaryState as MutableState<VetroVideo>
                val cacheHandle = extra as LongState
                val mode = tertiaryState as MutableState<PlayMode>
                val subtitlesVisible = loadingState as MutableState<Boolean>
                when (val action = arg as ModelPickerAction) {
                    is ModelPickerAction.DownloadModel -> {
                        // The target is recorded as the selected model before its download begins.
                        selectedModel.value = action.target
                        activity.modelStore.value.startDownload(action.target)
                    }
                    ModelPickerAction.CancelDownload -> {
                        // Cancels the download of the model this callback was built with, not of
                        // any model selected since.
                        activity.modelStore.value.cancelDownload(model)
                    }
                    ModelPickerAction.RequestSubtitles -> {
                        // The on-device path needs both a model file for model and a ready engine;
                        // failing that the cloud is used if available, and with neither
                        // cloudWhisper is null and nothing happens.
                        val router = activity.transcriptionRouter()
                        // Prefer the on-device engine when its model file is present, else fall back to the cloud
                        val cloudWhisper: SpeechRecognizer? = router.models.getModelFile(model)
                            ?.takeIf { router.onDevice.isReady }
                            ?.let { file -> WhisperEngineAdapter(router.onDevice, model, file) }
                            ?: activity.transcriptionRouter().cloud.takeIf { it.isAvailable }
                                ?.let { cloud -> CloudWhisperModel(cloud) }
                        if (cloudWhisper != null) {
                            val session = activity.apiSession.value
                            // The media item and source factory come from the video held in video
                            // at the time of the request.
                            val mediaItem = StreamPlayers.createMediaItem(video.value)
                            val factory = StreamPlayers.createMediaSourceFactory(
                                context = activity,
                                client = activity.client.value,
                                episode = video.value,
                                providerFactory = ProviderFactory(StreamDefaults),
                            )
                            // The value passed as clampedPositionMs is floored at 0; cacheHandle
                            // and mode are also read now, not when the job runs.
                            val request = TranscriptionRequest(
                                mediaId = mediaId,
                                mediaItem = mediaItem,
                                factory = factory,
                                cacheHandle = cacheHandle.longValue,
                                clampedPositionMs = (player as n6.d0_2).U0().coerceAtLeast(0L),
                                targetMode = mode.value,
                                engine = cloudWhisper,
                            )
                            // Only one transcription job per media id at a time
                            synchronized(session) {
                                // A stored job that is still active blocks a new launch, so a
                                // repeated request only shows subtitles again.
                                val job = session.jobs[mediaId]
                                if (job == null || !job.isActive) {
                                    // The new Job replaces the map entry while the session lock is
                                    // held, so two concurrent requests cannot both find the slot
                                    // free.
                                    session.jobs[mediaId] = session.scope.launch(Dispatchers.Default) {
                                        session.transcribe(request)
                                    }
                                }
                            }
                            // Subtitles are shown whenever an engine was found, whether or not a
                            // new job was launched.
                            subtitlesVisible.value = true
                        }
                    }
                    ModelPickerAction.CancelTranscription -> {
                        // Cancellation goes by media id, so it targets whatever job the session
                        // holds for this media.
                        activity.apiSession.value.cancelTranscription(mediaId)
                    }
                    ModelPickerAction.RetryTranscription -> {
                        // Retry only makes subtitles visible and launches no job.
                        subtitlesVisible.value = true
                    }
                    ModelPickerAction.CycleTrackMode -> {
                        val modes = PlayMode.entries
                        // Steps to the next PlayMode and wraps around; with three modes, ordinal 2
                        // would give (2 + 1) % 3 = 0.
                        mode.value = modes[(mode.value.ordinal + 1) % modes.size]
                    }
                    ModelPickerAction.DeleteModel -> {
                        // The transcription for this media is cancelled before the model is
                        // deleted, then the selection is cleared and subtitles hidden.
                        activity.apiSession.value.cancelTranscription(mediaId)
                        activity.modelStore.value.deleteModel(model)
                        selectedModel.value = null
                        subtitlesVisible.value = false
                    }
                    is ModelPickerAction.Unhandled -> Unit
                    // Unhandled and Idle leave all state unchanged.
                    ModelPickerAction.Idle -> Unit
                }
                Unit
            }

            1 -> {
                val library = owner as LibraryActions
                val navigator = target as Navigator
                val listOptions = key as z.e2_2
                val settings = secondaryState as SettingsStore
                val callbacks = tertiaryState as ListCallbacks
                val layout = loadingState as z.g0_2
                val view = host as View
                val controller = extra as y8.n
                val scope = arg as LazyListScope
                // The list is read from state each time this runs; a value that is not a List
                // fails the cast.
                val entries = state.value as List<Any?>
                // Each entry becomes one EntryRow, with its key computed by KeySelector(27).
                scope.items(entries, key = KeySelector(27)) { entry ->
                    EntryRow(entry, library, navigator, listOptions, settings, callbacks, layout, view, controller)
                }
                Unit
            }

            else -> {
                val onPlayer = owner as Function1<Any?, Any?>
                val player = host as ExoPlayer
                // Wires the screen's states into the listener, with the player itself passed as
                // nextEpisodeBroadcaster.
                val listener = PlayerEventListener(
                    currentEpisode = state,
                    isPlaying = secondaryState as MutableState<*>,
                    playerError = tertiaryState as MutableState<*>,
                    nextEpisodeBroadcaster = player,
                    autoPlayNext = target as o1.k1_2,
                    advanceToNext = loadingState as MutableState<*>,
                    nextEpisodeTargetState = key as MutableState<*>,
                    nextEpisodeSecondsLeftState = extra as o1.j1_2,
                )
                // onPlayer receives the player before the listener is attached.
                onPlayer(player)
                (player as n6.d0_2).m.a(listener)
                // This DisposableAction is what the effect body returns, holding onPlayer, the
                // player and the listener.
                DisposableAction(onPlayer, player, listener, 1)
            }
        }
}
