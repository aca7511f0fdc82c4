/*
 * Keeps the episode menu state for one title and turns menu actions into playback, downloads and
 * quality choices. Stored playback progress and ratings flow into one state flow, while one-shot
 * results such as play requests and messages go out through the events flow. A play or download
 * request goes from requestDownload or playEpisode to resolveStreams, which either opens the
 * quality picker or calls runRequest; downloads then go through startDownload and downloadEpisode.
 * The season list is filled asynchronously by discovery, so anything that reads it before
 * discovery finishes sees an empty list. Download jobs are kept per episode in a map that is
 * changed on the main thread.
 */
package app.episodes

import android.app.Application
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.hls.FileUtils
import app.library.model.Anime
import app.library.model.MediaType2
import app.media.gateway.Resolver
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.seasons.LibraryRepository2
import app.seasons.SeasonEpisode
import app.util.flattenHosters
import app.util.sortAndDedupeVideos
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.hls.StreamOption
import app.episodes2.UrlPathMatcher
import app.media.gateway.MediaGateway
import playback.StreamResolved
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.media.download.DownloadSkipFiles
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import episodes.EpisodeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.comparisons.compareBy
import kotlin.text.Regex
import kotlin.coroutines.cancellation.CancellationException

/**
 * The application is used only to find the movies directory that downloads are written to and
 * deleted from.
 */
class SeasonViewModel(
    application: Application,
    private val anime: Anime,
    private val mediaGateway: Resolver,
    private val artworkRepository: EpisodeRepository,
    private val playbackStore: EpisodeProgressStore,
    private val ratingStore: EpisodeRatingRepository,
    private val seasonDiscovery: LibraryRepository2,
) : AndroidViewModel(application) {
    /**
     * Every change goes through update with copy, which retries on conflict, so coroutines writing
     * different fields at once do not overwrite each other.
     */
    private val mutableState = MutableStateFlow(EpisodeMenuUiState())
    val state: StateFlow<EpisodeMenuUiState> = mutableState.asStateFlow()
    /** The menu state the season actions (SeasonActions) update in place. */
    val uiState: MutableStateFlow<EpisodeMenuUiState> get() = mutableState
    /**
     * With no replay, an event emitted while nothing collects is dropped; the buffer of two lets
     * emit return without waiting while a collector is slow.
     */
    private val mutableEvents = MutableSharedFlow<EpisodeAction>(extraBufferCapacity = 2)
    val events: SharedFlow<EpisodeAction> = mutableEvents.asSharedFlow()
    /**
     * Replaced as a whole by discovery; stays empty until the first discovery returns.
     */
    private var seasons: List<SeasonInfo> = emptyList()
    private val pendingKeys = LinkedHashSet<EpisodeKey>()
    private var collectionJob: Job? = null
    /**
     * An entry is removed only when its download coroutine ends; startDownload also checks
     * isActive, so a finished job that has not been removed yet does not block a new download.
     */
    private val jobs = LinkedHashMap<EpisodeKey, Job>()
    /**
     * Two permits cap downloads at two at once; further download jobs wait inside withPermit with
     * their status still queued.
     */
    private val concurrencyLimit = Semaphore(2)
    private var paused = false

    init {
        // Runs once when the model is created; findMoreSeasons replaces the result later.
        viewModelScope.launch {
            seasons = seasonDiscovery.discover(anime)
        }
        viewModelScope.launch {
            // Only this title's entry is kept, or an empty map if it has none, and its keys are
            // rewritten to EpisodeKey; for example a stored key for season 1, episode 3 becomes
            // EpisodeKey(1, 3).
            playbackStore.observeProgress(listOf(anime.id))
                .map { all -> all[anime.id].orEmpty().mapKeys { (key, _) -> EpisodeKey(key.season, key.episode) } }
                .collect { progress ->
                mutableState.update { it.copy(playback = progress) }
            }
        }
        viewModelScope.launch {
            // Only the stored value of each rating is kept, keyed by EpisodeKey like the progress
            // map.
            ratingStore.ratingsFor(anime.id).collect { ratings ->
                mutableState.update { it.copy(ratings = ratings.entries.associate { (k, v) -> EpisodeKey(k.season, k.episode) to v.stored }) }
            }
        }
    }

    /**
     * Lists every (season, episode) pair in season-list order and returns the first one that is
     * not available, or the very first pair when all are available. Example: season 1 has 3
     * episodes and episodes 1 and 2 are available, so (season 1, 3) is returned. Returns null when
     * no season has any episodes.
     */
    fun nextMissingEpisode(): Pair<SeasonInfo, Int>? {
        val missing = seasons.flatMap { season ->
            (1..season.episodes.coerceAtLeast(0)).map { season to it }
        }
        return missing.firstOrNull { (season, episode) ->
            !mutableState.value.isEpisodeAvailable(
                EpisodeKey(season.seasonNumber, episode),
                season.isSpecial,
            )
        } ?: missing.firstOrNull()
    }

    /**
     * Cancels each download job; the framework cancels viewModelScope itself after this, which
     * stops the other collectors.
     */
    override fun onCleared() {
        jobs.values.forEach { it.cancel() }
    }

    /**
     * Carries out a request once its stream list is known; errors thrown here are caught by
     * selectQuality or resolveStreams and shown as messages.
     */
    private suspend fun runRequest(request: ReleaseSource, qualities: List<VetroVideo>, maxAllowed: Int) {
        when (request) {
            is WatchTarget -> {
                // The first entry of the list returned for maxAllowed is played, and the whole
                // list is passed on as candidates.
                val sorted = qualities.sortAndDedupeVideos(maxAllowed)
                val selected = sorted.firstOrNull()
                    ?: throw IllegalStateException("Selected quality is unavailable")
                mutableEvents.emit(
                    EpisodeAction.Play(
                        video = selected,
                        candidates = sorted,
                        seasonNumber = request.season.seasonNumber,
                        episodeNumber = request.episode,
                        animeTitle = request.season.title?.takeIf(String::isNotBlank) ?: anime.title,
                        seasonInfo = request.season,
                        animeTitleEn = anime.titleEn,
                        animeTitleRu = anime.titleRu,
                        malId = anime.malId,
                        anilistId = anime.anilistId,
                        playbackIdentity = PlaybackIdentity.fromAnime(anime),
                    ),
                )
                // Clearing streaming lets the next play request through, because requestDownload
                // ignores watch requests while it is set.
                mutableState.update { it.copy(streaming = null) }
            }
            is DownloadEpisode -> startDownload(request.season, request.episode, maxAllowed, qualities)
            is DownloadSeason -> {
                // Only the seed episode reuses the qualities that were already resolved; every
                // other episode passes null, so downloadEpisode resolves its streams itself.
                val target = request.seedEpisode
                // A season with zero or fewer episodes gives an empty range, so nothing is queued.
                for (episodeNumber in 1..request.season.episodes) {
                    val key = EpisodeKey(request.season.seasonNumber, episodeNumber)
                    // Idle and failed episodes are queued, and so is the seed in any state.
                    // Completed or downloading episodes are left alone, and startDownload skips
                    // any episode whose job is still active.
                    if (statusOf(key) is DownloadIdle || statusOf(key) is FailedState || episodeNumber == target) {
                        startDownload(
                            season = request.season,
                            episode = episodeNumber,
                            maxAllowed = maxAllowed,
                            qualities = qualities.takeIf { episodeNumber == target },
                        )
                    }
                }
            }
            is ChangeOnlyRequest -> Unit
        }
    }

    /**
     * Builds the copy of the title that the resolver sees for one season; a season reporting 0
     * episodes still yields episodes = 1.
     */
    private fun applySeasonInfo(base: Anime, season: SeasonInfo): Anime = base.copy(
        title = season.title?.takeIf(String::isNotBlank) ?: base.title,
        episodes = season.episodes.coerceAtLeast(1),
        anilistId = season.anilistId ?: base.anilistId,
        malId = season.malId ?: base.malId,
    )

    /**
     * Adds or replaces the episode's entry; the rest of the map is kept.
     */
    fun setStatus(key: EpisodeKey, status: EpisodeSource) {
        mutableState.update { it.copy(actions = it.actions + (key to status)) }
    }

    /**
     * Episode numbers are padded to three digits: episode 7 gives E007.mp4, and 1234 stays
     * E1234.mp4 because padStart never shortens.
     */
    private fun episodeFile(key: EpisodeKey): File =
        File(seasonDirectory(key.season), "E${key.episode.toString().padStart(3, '0')}.mp4")

    fun removeFile(key: EpisodeKey, path: String) {
        val file = File(path)
        val root = getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            ?: File(getApplication<Application>().filesDir, "Movies")
        // Both paths are canonicalized, so symlinks and ".." parts cannot put a file outside the
        // root while passing the prefix check.
        val canonicalRoot = root.canonicalFile
        val canonicalFile = runCatching { file.canonicalFile }.getOrNull()
        // Only files inside the app's movies directory are deleted from disk.
        val inSandbox = canonicalFile?.path?.startsWith(canonicalRoot.path + File.separator) == true
        // If the delete fails, the status is left unchanged and only a message is emitted. A path
        // that is not a file, such as one already gone, skips the delete and is reset to idle.
        if (inSandbox && canonicalFile!!.isFile && !canonicalFile.delete()) {
            viewModelScope.launch { mutableEvents.emit(MessageState("Failed to remove file")) }
            return
        }
        if (inSandbox) {
            // The skip file is removed only for paths inside the movies directory; paths outside
            // it only have their status reset.
            DownloadSkipFiles.deleteSkipFile(file)
        }
        setStatus(key, DownloadIdle)
    }

    /**
     * The status turns queued at once; the work itself runs on the IO dispatcher.
     */
    private fun startDownload(season: SeasonInfo, episode: Int, maxAllowed: Int, qualities: List<VetroVideo>?) {
        val key = EpisodeKey(season.seasonNumber, episode)
        // Repeated requests for an episode whose download is still running are ignored.
        if (jobs[key]?.isActive == true) return
        setStatus(key, DownloadQueued)
        jobs[key] = viewModelScope.launch {
            withContext(Dispatchers.IO) { downloadEpisode(key, qualities, maxAllowed) }
        }
    }

    /**
     * Marks the request as pending in the menu state first, so the UI can show it while the
     * streams are resolved.
     */
    fun requestDownload(request: ReleaseSource, season: SeasonInfo, episode: Int, silent: Boolean) {
        val key = EpisodeKey(season.seasonNumber, episode)
        when (request) {
            is WatchTarget -> {
                // Only one watch request resolves at a time; a second tap while one is pending
                // does nothing.
                if (mutableState.value.streaming != null) return
                mutableState.update { it.copy(streaming = key) }
            }
            is DownloadEpisode -> setStatus(key, DownloadQueued)
            is DownloadSeason -> setStatus(key, DownloadQueued)
            is ChangeOnlyRequest -> {
                mutableState.update {
                    it.copy(
                        resolvingQuality = true,
                    )
                }
            }
        }
        // Runs on viewModelScope, so leaving the menu cancels the resolution.
        viewModelScope.launch { resolveStreams(season, episode, silent, request) }
    }

    /**
     * Closes the picker and clears both pending flags. The picker's episode goes back to idle only
     * if it is still queued; downloading, failed and finished states are kept.
     */
    fun cancelActive() {
        mutableState.value.qualityPicker?.intent?.toSourceSelection()
            ?.takeIf { statusOf(it) is DownloadQueued }
            ?.let { setStatus(it, DownloadIdle) }
        mutableState.update {
            it.copy(
                streaming = null,
                qualityPicker = null,
                resolvingQuality = false,
            )
        }
    }

    /**
     * Episodes with no entry count as idle.
     */
    fun statusOf(key: EpisodeKey): EpisodeSource = mutableState.value.actions[key] ?: DownloadIdle

    private fun queueEpisodes(season: SeasonInfo, episode: Int?, silent: Boolean) {
        val keys = (episode?.let(::listOf) ?: (1..season.episodes.coerceAtLeast(0)).toList())
            .map { PlaybackEpisodeKey(season.seasonNumber, it) }
        viewModelScope.launch {
            playbackStore.updateEpisodes(anime.id, ArrayList(keys))
        }
    }

    /**
     * Plays a valid downloaded file from disk when one exists; otherwise the episode is streamed.
     */
    fun playEpisode(season: SeasonInfo, episode: Int) {
        val key = EpisodeKey(season.seasonNumber, episode)
        val localPath = when (val status = statusOf(key)) {
            is DownloadCompleted -> status.filePath
            is Downloaded -> status.filePath
            else -> null
        }
        if (localPath != null) {
            // A recorded path whose file is no longer valid resets the episode to idle, and the
            // code falls through to streaming.
            if (FileUtils.isValidFile(File(localPath))) {
                // Builds a local playlist of every downloaded episode with a valid file, in any
                // season, sorted by season and then episode. Example: downloads S1E2, S2E1 and
                // S1E1 become [S1E1, S1E2, S2E1], and playing S1E2 starts at index 1.
                val launchRequest = mutableState.value.actions
                    .mapNotNull { (itemKey, itemStatus) ->
                        val path = when (itemStatus) {
                            is DownloadCompleted -> itemStatus.filePath
                            is Downloaded -> itemStatus.filePath
                            else -> null
                        } ?: return@mapNotNull null
                        val file = File(path).takeIf(FileUtils::isValidFile) ?: return@mapNotNull null
                        val title = "Episode ${itemKey.episode}"
                        itemKey to LocalEpisode(
                            file.toURI().toString(),
                            file.name,
                            title,
                            itemKey.episode,
                            itemKey.season,
                            file.length(),
                        )
                    }
                    .sortedWith(compareBy<Pair<EpisodeKey, LocalEpisode>> { it.second.season }.thenBy { it.second.episodeNumber })
                    .let { local ->
                        local.indexOfFirst { it.first == key }
                            .takeIf { it >= 0 }
                            ?.let {
                                EpisodeAction.PlayLocal(
                                    episodes = local.map { item -> item.second },
                                    startIndex = it,
                                    animeTitle = anime.title,
                                    malId = anime.malId,
                                    anilistId = anime.anilistId,
                                )
                            }
                    }
                // Null when the chosen episode did not make it into the playlist; it is then
                // streamed instead.
                if (launchRequest != null) {
                    viewModelScope.launch { mutableEvents.emit(launchRequest) }
                    return
                }
            } else {
                setStatus(key, DownloadIdle)
            }
        }
        // The watch request goes through the normal resolve path without the silent flag.
        requestDownload(WatchTarget(season, episode), season, episode, false)
    }

    /**
     * Characters not allowed in file names become "_", and a title that is blank afterwards
     * becomes "Title". Example: "A/B: C" gives Vetro/A_B_ C/Season_2 for season 2.
     */
    private fun seasonDirectory(season: Int): File {
        val root = getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            ?: File(getApplication<Application>().filesDir, "Movies")
        val name = INVALID_FILE_NAME_CHARS.replace(anime.title, "_").trim()
        return File(root, "Vetro/" + (if (name.isBlank()) "Title" else name) + "/Season_" + season)
    }

    /** Picks the episode to continue with, based on the latest watched episode in [progress]. */
    private fun resumeEpisode(progress: Map<EpisodeKey, EpisodePlaybackProgress>): EpisodeKey? {
        val matched = seasons.firstOrNull { season ->
            (anime.anilistId != null && season.anilistId == anime.anilistId) ||
                (anime.malId != null && season.malId == anime.malId)
        }
        val seasonNumber = matched?.seasonNumber
        val lastWatched = progress.filterValues { it.isWatched() }.keys
            .maxWithOrNull(compareBy<EpisodeKey> { it.season }.thenBy { it.episode })
        val last = lastWatched?.let { SeasonEpisode(it.season, it.episode) }
        val next = resolveNextEpisode(
            anime.mediaType != MediaType2.SERIES && anime.mediaType != MediaType2.MOVIE,
            anime.episodes,
            seasons,
            seasonNumber,
            last,
        )
        return next?.let { EpisodeKey(it.season, it.episode) }
    }

    /** Keeps [height] as the quality that picks play and download with, until another is chosen. */
    fun pickQuality(height: Int) {
        // The counter changes the state even when the same height is picked again; a StateFlow
        // does not emit a value equal to the current one.
        mutableState.update { it.copy(selectedQuality = height, qualityChipVersion = it.qualityChipVersion + 1) }
    }

    /** Applies the quality picked in the picker to the request it was opened for. */
    fun selectQuality(intent: ReleaseSource, videos: List<VetroVideo>, maxAllowed: Int) {
        // Closes the picker first. A positive maxAllowed becomes the stored quality, while 0 or
        // less keeps the previous one.
        mutableState.update {
            it.copy(
                qualityPicker = null,
                selectedQuality = maxAllowed.takeIf { height -> height > 0 } ?: it.selectedQuality,
                qualityChipVersion = it.qualityChipVersion + 1,
            )
        }
        viewModelScope.launch {
            // Any error from the request, such as an empty stream list, becomes a message instead
            // of ending the coroutine.
            runCatching { runRequest(intent, videos, maxAllowed) }
                .onFailure { mutableEvents.emit(MessageState(it.message ?: "Selected quality is unavailable")) }
        }
    }

    /**
     * Resolves the streams of one episode and plays or downloads them with the stored quality, or
     * opens the quality picker. Every failure clears the pending state and shows a message.
     */
    private suspend fun resolveStreams(season: SeasonInfo, episode: Int, silent: Boolean, request: ReleaseSource) {
        try {
            // The resolver gets the title adjusted with this season's title, episode count and
            // ids.
            val resolution = mediaGateway.resolve(applySeasonInfo(anime, season), episode, season)
            if (resolution !is StreamResolved) {
                throw IllegalStateException(resolutionErrorText(resolution))
            }
            // Streams from different hosters with the same URL are counted once.
            val videos = resolution.hosters.flattenHosters().distinctBy { it.url }
            if (videos.isEmpty()) {
                throw IllegalStateException("Поток не найден / No matching playable stream found")
            }
            // Distinct heights from highest to lowest, for example [1080, 720, 480]; streams
            // without a known height add nothing.
            val options = videos.mapNotNull(::videoHeight).distinct().sortedDescending()
            val stored = mutableState.value.selectedQuality
            // Without reported heights a quality request cannot offer a choice, so it only shows a
            // message and clears the pending flags.
            if (options.isEmpty() && request is QualityRequest) {
                // A quality request with no reported options shows a message instead of playing.
                mutableState.update { it.copy(streaming = null, resolvingQuality = false) }
                mutableEvents.emit(MessageState("Источник не сообщает варианты качества"))
            } else if (options.isEmpty()) {
                // With no options to choose from, the stored quality is used, or 0 when none is
                // stored.
                runRequest(request, videos, stored ?: 0)
            } else if (!silent && stored != null) {
                // A non-silent request with a stored quality skips the picker. A silent request
                // opens the picker whenever heights exist, even when a quality is stored.
                runRequest(request, videos, stored)
            } else {
                // A queued download state is reset before the picker opens for the same episode.
                request.toSourceSelection()
                    ?.takeIf { statusOf(it) is DownloadQueued }
                    ?.let { setStatus(it, DownloadIdle) }
                // Labels are the heights with a "p" suffix, for example "1080p". The picker keeps
                // the request so that selectQuality can carry it out later.
                val picker = EpisodeQualityPickerState(
                    request,
                    ArrayList(options.map { "${it}p" }),
                    ArrayList(videos),
                    resolution.hosters,
                )
                mutableState.update { it.copy(qualityPicker = picker, streaming = null, resolvingQuality = false) }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled resolution is not reported as a
            // failure.
            throw e
        } catch (th: Throwable) {
            // Episodes with a key other than quality requests are marked failed, and the error
            // text becomes their status.
            val key = request.toSourceSelection()
            // Quality requests never mark the episode as failed; they only emit the message.
            if (key != null && request !is QualityRequest) {
                setStatus(key, FailedState(th.message ?: "Resolve failed"))
            }
            mutableEvents.emit(MessageState(th.message ?: "No stream found"))
            // The pending flags are cleared on every failure so a new request can start.
            mutableState.update { it.copy(streaming = null, resolvingQuality = false) }
        }
    }

    /**
     * Downloads one episode: resolves its streams unless [qualities] are given, hands the best
     * downloadable direct stream (the rest as fallbacks) to the download worker and follows its
     * state until it ends. At most two episodes download at once.
     */
    private suspend fun downloadEpisode(key: EpisodeKey, qualities: List<VetroVideo>?, maxAllowed: Int) {
        // Before discovery has returned a matching season, a season is built from the title's own
        // episode count and ids.
        val season = seasons.firstOrNull { it.seasonNumber == key.season }
            ?: SeasonInfo(
                seasonNumber = key.season,
                episodes = anime.episodes.coerceAtLeast(1),
                anilistId = anime.anilistId,
                malId = anime.malId,
                source = "local",
                title = anime.title,
            )
        // The permit is held for the whole resolve, enqueue and wait, so a third download waits
        // here until one of the first two ends.
        concurrencyLimit.withPermit {
            val result = runCatching {
                // Given qualities (the seed episode of a season download) are reused; otherwise
                // the episode is resolved fresh.
                val hosters = qualities ?: run {
                    val fresh = mediaGateway.resolve(applySeasonInfo(anime, season), key.episode, season)
                    if (fresh !is StreamResolved) {
                        error(resolutionErrorText(fresh))
                    }
                    fresh.hosters.flattenHosters()
                }
                // Only downloadable direct URLs qualify; the first is the preferred stream, the
                // rest are fallbacks.
                val streams = hosters.filter { it.downloadAllowed && UrlPathMatcher.isDirectUrl(it) }
                    .sortAndDedupeVideos(maxAllowed)
                // An empty list after filtering fails the download; the message tells apart
                // sources that are all stream-only from having no streams at all.
                val best = streams.firstOrNull()
                    ?: error(
                        if (hosters.isNotEmpty()) "Источники этой серии разрешают только просмотр / These sources are stream-only"
                        else "Поток для загрузки не найден / No downloadable stream"
                    )
                // Maps the height cap to a worker quality: 0 or 480 gives P480, 600 or 720 gives
                // P720, and 900 or 1080 gives P1080.
                val quality = when {
                    maxAllowed <= 480 -> StreamOption.P480
                    maxAllowed <= 720 -> StreamOption.P720
                    else -> StreamOption.P1080
                }
                // The worker returns a work id, which keys its state flow in the registry.
                val workId = (mediaGateway as MediaGateway).enqueueDownload(
                    best,
                    streams.drop(1),
                    quality,
                    seasonDirectory(key.season),
                    anime.id,
                    key.episode,
                )
                // Running and failed states update the episode as they arrive; first suspends
                // until a finished status and returns that state as the result.
                @Suppress("UNCHECKED_CAST")
                val states = DownloadStateRegistry.stateFlows as java.util.concurrent.ConcurrentHashMap<String, MutableStateFlow<DownloadState>>
                // getOrPut reuses a flow the worker may already have registered.
                states.getOrPut(workId) { MutableStateFlow(DownloadState(workId, "queued")) }
                    .onEach { state ->
                        when (state.status) {
                            "running" -> setStatus(key, DownloadingState(state.progress))
                            "failed" -> setStatus(key, FailedState(state.error ?: "Download failed"))
                        }
                    }
                    .first { it.status in FINISHED_STATUSES }
            }
            // A cancelled job ends here without setting a failed status or emitting a message.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            result.onSuccess { state ->
                if (state.status != "success") {
                    setStatus(key, FailedState(state.error ?: "Download failed"))
                } else {
                    // When the worker reports no path, the expected file name in the season
                    // directory is used.
                    val filePath = state.filePath ?: episodeFile(key).absolutePath
                    setStatus(key, DownloadCompleted(filePath))
                    // The completed state shows for five seconds, then is replaced only if nothing
                    // changed it meanwhile.
                    delay(5000)
                    // After the pause, the episode becomes downloaded if the file exists, or idle
                    // if it does not.
                    if (statusOf(key) is DownloadCompleted) {
                        setStatus(key, if (File(filePath).isFile) Downloaded(filePath) else DownloadIdle)
                    }
                }
            }
            // Resolve, enqueue and worker errors all end here as a failed status plus a message.
            result.exceptionOrNull()?.let { e ->
                val message = e.message ?: "Download failed"
                setStatus(key, FailedState(message))
                mutableEvents.emit(MessageState(message))
            }
        }
        // The map is changed on the main thread, the same thread startDownload uses, so the two
        // never touch it at once.
        withContext(Dispatchers.Main) { jobs.remove(key) }
    }

    /** The title and rating store the rating savers (SaveRatingCoroutine, SeasonRatingSaver) write through. */
    internal val show: Anime get() = anime
    /**
     * Exposes the rating store to the rating savers.
     */
    internal val ratingRepository: EpisodeRatingRepository get() = ratingStore
    /** The season sources and the menu's messages, for the season discovery (SeasonDiscoveryCoroutine). */
    internal val seasonRepository: LibraryRepository2 get() = seasonDiscovery
    /**
     * Shares the mutable events flow itself, so messages emitted by the discovery coroutine reach
     * the same collectors.
     */
    internal val messages: MutableSharedFlow<EpisodeAction> get() = mutableEvents

    /** Asks the season sources again for the title's seasons; the answer is told as a message. */
    fun findMoreSeasons() {
        // The flag is set at once so the UI can show discovery running while the coroutine works.
        mutableState.update { it.copy(discoveringSeasons = true) }
        viewModelScope.launch {
            // Passes whether the device language is Russian, and true; the season list is reloaded
            // only after this call returns.
            discoverSeasons(java.util.Locale.getDefault().language == "ru", true)
            seasons = seasonDiscovery.discover(anime)
        }
    }

    /** Rates one episode (0..10); a failed save is only logged. */
    suspend fun saveEpisodeRating(seasonNumber: Int, episodeNumber: Int, rating: Float) =
        SaveRatingCoroutine(this, seasonNumber, episodeNumber, rating).invoke(viewModelScope)

    /** Gives every episode of [season] the same rating. */
    fun rateSeason(season: SeasonInfo, stars: Float) {
        // Rates episodes 1 to the season's count; a count of 0 or less gives an empty list.
        viewModelScope.launch { SeasonRatingSaver(this@SeasonViewModel, season, (1..season.episodes.coerceAtLeast(0)).toList(), stars).save() }
    }

    /** Marks an episode watched (its stored position moved to the end) or not (back to the start). */
    fun updateWatchedState(season: SeasonInfo, episode: Int, watched: Boolean) {
        val keys = arrayListOf(PlaybackEpisodeKey(season.seasonNumber, episode))
        viewModelScope.launch {
            // Watched episodes go through updateEpisodes and unwatched ones through resetEpisodes,
            // both for this title's id.
            if (watched) playbackStore.updateEpisodes(anime.id, keys) else playbackStore.resetEpisodes(anime.id, keys)
        }
    }

    companion object {
        /**
         * The statuses that end the wait in downloadEpisode; any other status keeps it waiting.
         */
        private val FINISHED_STATUSES = setOf("success", "failed", "cancelled")
        /**
         * Matches the characters backslash, slash, colon, asterisk, question mark, quote, angle
         * brackets and pipe, which seasonDirectory replaces with "_".
         */
        private val INVALID_FILE_NAME_CHARS = Regex("[\\\\/:*?\"<>|]")
    }
}

/**
 * The episode to continue with after [last]: the next episode of its season, else the first of the
 * following season; with nothing watched, the first episode of [currentSeason] (or of the first
 * season). Specials and empty seasons are skipped; a title without a season list counts as one
 * season of its own [episodes] when [singleSeason] is set. Null when nothing follows.
 */
private fun resolveNextEpisode(
    singleSeason: Boolean,
    episodes: Int,
    seasons: List<SeasonInfo>,
    currentSeason: Int?,
    last: SeasonEpisode?,
): SeasonEpisode? {
    // Pairs of (season number, episode count) in season order. Example: no usable seasons,
    // singleSeason set and 12 episodes gives [(1, 12)].
    val ordered = seasons.filter { !it.isSpecial && it.episodes > 0 }
        .sortedBy { it.seasonNumber }
        .map { it.seasonNumber to it.episodes }
        .ifEmpty { if (singleSeason && episodes > 0) listOf(1 to episodes) else emptyList() }
    if (ordered.isEmpty()) return null
    if (last == null) {
        // Without a watched episode, playback starts at episode 1 of the current season when it is
        // in the list, else of the first listed season.
        val start = ordered.firstOrNull { it.first == currentSeason } ?: ordered.first()
        return SeasonEpisode(start.first, 1)
    }
    val count = ordered.firstOrNull { it.first == last.season }?.second
    // Example with [(1, 12), (2, 12)]: last S1E5 gives S1E6, last S1E12 gives S2E1, and last S2E12
    // gives null.
    if (count != null && last.episode < count) return SeasonEpisode(last.season, last.episode + 1)
    // A last season that is missing from the list, such as a special numbered 0, jumps to the
    // first listed season with a higher number.
    val following = ordered.firstOrNull { it.first > last.season } ?: return null
    return SeasonEpisode(following.first, 1)
}
