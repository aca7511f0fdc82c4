package app.episodes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import prefs.SettingsDataStore
import app.anilist.Language
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SecretFolderSettings
import app.data.SourceManager
import app.data.WebLinksStore
import app.details.AiringSeasonRef
import app.details.EnrichmentSource
import app.details.TitleEnrichment
import app.detection.SeasonUpdateChecker
import app.enrichment.AnimeResolver
import app.enrichment.MetadataEnricher
import app.flow.ItemRepository
import app.helpers.EpisodeIndexHelper
import app.library.model.ItemModel
import app.library3.WatchStateRepository
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.TitleTrackingState
import app.seasons.BackgroundTaskScheduler
import app.seasons.SeasonCatchUp
import com.example.myapplication.domain.seasons.SeasonInfo
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AnimeDetailViewModel(
    private val animeId: String,
    private val repository: ItemRepository,
    private val settingsDataStore: SettingsDataStore,
    private val imageStorage: ImageStorage,
    private val webLinksStore: WebLinksStore,
    private val seasonEpisodesStore: SeasonEpisodesStore,
    private val seasonEpisodesResolver: BackgroundTaskScheduler,
    private val seasonCatchUp: SeasonCatchUp,
    private val titleEnrichment: EnrichmentSource,
    private val localDataSource: LocalDataSource,
    private val playbackStore: EpisodeProgressStore,
    private val titleCandidates: AnimeResolver,
    private val titleInfoEnricher: MetadataEnricher,
    private val titleTrackingStore: AnimeRatingStore,
    private val listStore: SourceManager? = null,
    private val appLocale: SeasonUpdateChecker?,
    private val watchStateRepository: WatchStateRepository? = null,
) : ViewModel() {

    private var lastUpdatedAt: Instant? = null

    private var loadJob: Job? = null

    // ── Core entity ───────────────────────────────────────────────────────────

    // Load state
    private val _loadState = MutableStateFlow<LoadingState>(LoadingIdle)
    val loadState: StateFlow<LoadingState> = _loadState.asStateFlow()

    /**
     * Starts from the repository cache, so it is null when the title is not cached yet and the
     * flows that filter nulls wait.
     */
    private val _animeState = MutableStateFlow(repository.cache.getAnime(animeId))
    val animeState: StateFlow<ItemModel.Anime?> = _animeState.asStateFlow()

    private val secretFolderSettings = SecretFolderSettings(settingsDataStore)

    /**
     * Becomes true once the secret-folder settings have emitted anything, and stays true after
     * that.
     */
    val settingsReady: StateFlow<Boolean> = secretFolderSettings.observe()
        .map { true }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    // ── Per-title data ────────────────────────────────────────────────────────

    /** Per-title user state read from [AnimeRatingStore]. */
    val titleFlow: StateFlow<TitleTrackingState> = titleTrackingStore.watchAnime(animeId)
        .stateIn(viewModelScope, SharingStarted.Lazily, TitleTrackingState())

    /** Watch state of the title, taken from [WatchStateRepository] when one is given. */
    val watchState = combine(
        _animeState,
        watchStateRepository?.observeAnime(
            animeId,
            _animeState.map { it?.title }.distinctUntilChanged(),
            _animeState.map { it?.entries }.distinctUntilChanged(),
        ) ?: flowOf(null),
    ) { base, state -> state ?: base?.watchState }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _animeState.value?.watchState)

    // ── Tracker result ────────────────────────────────────────────────────────

    private val _trackerResult = MutableStateFlow<TitleEnrichment?>(null)
    val trackerResult: StateFlow<TitleEnrichment?> = _trackerResult.asStateFlow()

    // ── Language & web links ──────────────────────────────────────────────────

    private val _language = MutableStateFlow(Language.EN)
    val language: StateFlow<Language> = _language.asStateFlow()

    val webLinks = combine(
        webLinksStore.links,
        _language,
    ) { links, lang ->
        links
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The anime's season list, from the season store combined with the list
     * store when one is given.
     */
    val seasonList: StateFlow<List<SeasonInfo>> = if (listStore != null) {
        // A season list from the list store takes priority; the cached seasons are used only when
        // they carry a simulcast schedule, otherwise the list is empty.
        combine(
            seasonEpisodesStore.seasons,
            listStore.observeSeasons(),
        ) { cachedSeasons, listedSeasons ->
            listedSeasons
                ?: cachedSeasons?.takeIf { it.simulcastSchedule != null }?.toSeasonInfoList()
                ?: emptyList()
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    } else {
        // Without a list store, a missing season cache maps to an empty list.
        seasonEpisodesStore.seasons
            .map { it?.toSeasonInfoList() ?: emptyList() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    }

    init {
        viewModelScope.launch {
            // Links load only once the anime is known, and reload on each change of anime or
            // language.
            combine(_animeState.filterNotNull(), _language) { anime, lang -> anime to lang }
                .collect { (anime, lang) -> loadWebLinks(anime, lang) }
        }
        viewModelScope.launch {
            // The tracker result is refreshed without forcing on every language value, including
            // the initial one.
            _language.collect { refreshTrackerResult(false) }
        }
        viewModelScope.launch {
            // Only changes of the selected season pass through, so other edits to the tracking
            // state do not reach the local store.
            titleFlow.map { it.selectedSeason }
                .distinctUntilChanged()
                .collect { applySelectedSeason(it) }
        }
        viewModelScope.launch {
            seasonCatchUp.catchUp(animeId)
        }
    }

    // ── One-shot UI events ────────────────────────────────────────────────────

    private val _titleEvents = MutableSharedFlow<String?>(extraBufferCapacity = 4)
    val titleEvents: SharedFlow<String?> = _titleEvents.asSharedFlow()

    init {
        viewModelScope.launch {
            seasonEpisodesResolver.resolve(animeId)
        }
        viewModelScope.launch {
            // Records the time whenever playback progress for this title emits.
            playbackStore.observe(animeId).collect { lastUpdatedAt = Instant.now() }
        }
    }

    private val _dialogState = MutableStateFlow<DialogState>(DialogHidden)
    val dialogState: StateFlow<DialogState> = _dialogState.asStateFlow()

    fun closeDialog() {
        // Cancelling the running search first stops it from reopening the dialog with results
        // after it was hidden.
        loadJob?.cancel()
        _dialogState.value = DialogHidden
    }

    /** Emits [ruTitle] when the active language is Russian, otherwise [enTitle]. */
    fun emitLocalizedTitle(ruTitle: String?, enTitle: String?) {
        // Every language other than Russian gets the English title; the chosen title may be null
        // and is still emitted.
        val title = if (_language.value != Language.RU) enTitle else ruTitle
        // With four buffer slots and no subscriber wait, a fifth pending event is dropped instead
        // of suspending.
        _titleEvents.tryEmit(title)
    }

    fun searchTitles(query: String) {
        val anime = _animeState.value ?: return
        // Cancels any earlier search or dialog load so a slower, stale response cannot overwrite
        // the newer dialog state.
        loadJob?.cancel()
        // The loading state is set before the search starts so the dialog shows progress at once
        // with the query it belongs to.
        _dialogState.value = EnrichmentSourceSearchLoading(10, query, null)
        loadJob = viewModelScope.launch {
            when (val result = titleEnrichment.searchByQuery(query, anime.entries)) {
                is SearchResult.Success ->
                    _dialogState.value = EnrichmentSourceSearchResults(result.mangadexId, query)
                is SearchResult.Error ->
                    _dialogState.value = EnrichmentSourceSearchError(result.message)
            }
        }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun loadWebLinks(anime: ItemModel.Anime, language: Language) {
        viewModelScope.launch {
            webLinksStore.load(anime, language)
        }
    }

    private suspend fun refreshTrackerResult(force: Boolean) {
        val anime = _animeState.value ?: return
        // Seasons must be loaded before the current season is picked; with no current season the
        // enrichment runs without an airing season.
        seasonEpisodesStore.ensureLoaded()
        val season = EpisodeIndexHelper.currentSeason(seasonEpisodesStore.seasonsFor(animeId))
        val airingSeason = if (season != null) AiringSeasonRef(season.year, season.season) else null
        val result = runCatching {
            titleEnrichment.enrich(anime, _language.value, force, airingSeason)
        }
        val error = result.exceptionOrNull()
        // A cancelled coroutine is rethrown so cancellation reaches the caller; every other
        // failure is swallowed and ends up clearing the tracker result below.
        if (error != null && error is CancellationException) {
            throw error
        }
        val enrichment = result.getOrNull()
        // An enrichment that found nothing is dropped.
        _trackerResult.value =
            if (enrichment != null && (!enrichment.notFound || enrichment.candidates.isNotEmpty() || enrichment.hasMatch)) {
                enrichment
            } else {
                null
            }
    }

    private suspend fun applySelectedSeason(season: Int?) {
        if (season == null) return
        val current = _animeState.value
        // Skips the write when the cached anime already holds this season, so re-emitting the
        // stored value costs no disk write.
        if (current != null && current.selectedSeason == season) return
        runCatching { localDataSource.setSelectedSeason(animeId, season) }
            .onSuccess {
                // The in-memory copy changes only after the write succeeds; a failed write leaves
                // the old season shown and is otherwise ignored.
                _animeState.value = _animeState.value?.copy(selectedSeason = season)
            }
    }
}
