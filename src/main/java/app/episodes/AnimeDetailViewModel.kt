package app.episodes

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import prefs.SettingsDataStore
import app.anilist.Language
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SecretFolderSettings
import app.data.SeriesSeasonsCache
import app.data.WebLinksStore
import app.details.AiringSeasonRef
import app.details.EnrichmentSource
import app.details.NextRelease
import app.detection.SeasonUpdateChecker
import app.enrichment.AnimeResolver
import app.enrichment.MetadataEnricher
import app.enrichment.TitleCandidate
import app.audiobook.CoverOption
import com.example.myapplication.media.progress.TitleTrackingPreferences
import java.time.LocalDate
import kotlinx.coroutines.flow.collectLatest
import app.flow.ItemRepository
import app.anilist.EnrichedTitles
import app.library.model.Anime
import app.library3.AnimeDetailSnapshot
import app.library3.WatchStateRepository
import app.playback.sync.AnimeRatingStore
import app.playback.sync.AnimeRatings
import app.playback.sync.EpisodeProgressStore
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import core.LanguagePrefs
import app.seasons.BackgroundTaskScheduler
import app.seasons.SeasonCatchUp
import com.example.myapplication.domain.seasons.SeasonInfo
import java.time.Instant
import androidx.datastore.preferences.core.emptyPreferences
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import episodes.EpisodeListState
import sources.SourceListState
import app.library.model.WatchStatus

/** What the details screen's load shows. */
sealed interface LoadingState
data object LoadingIdle : LoadingState

/** The title search dialog: hidden, searching [query], its candidates, or the error it ended with. */
sealed interface DialogState
data object DialogHidden : DialogState
data class EnrichmentSourceSearchLoading(val query: String) : DialogState
data class EnrichmentSourceSearchResults(val candidates: List<EnrichedTitles>, val query: String) : DialogState
data class EnrichmentSourceSearchError(val message: String?) : DialogState

/**
 * The title details screen (DetailsRoute) for [animeId]: the stored title, its seasons, tracking state, web links
 * and next release. Koin builds it with the id as its parameter (DefinitionFactory2 22's arguments).
 */
class AnimeDetailViewModel(
    val animeId: String,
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
    internal val titleTrackingStore: AnimeRatingStore,
    private val listStore: SeriesSeasonsCache? = null,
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
     * Read from the library at once, as the route's first frame needs it (a null title closes the
     * route); it is null only when the title is not stored, and the flows that filter nulls wait.
     */
    private val _animeState = MutableStateFlow<Anime?>(localDataSource.findById(animeId))
    val anime: StateFlow<Anime?> = _animeState.asStateFlow()

    internal val secretFolderSettings = SecretFolderSettings(settingsDataStore)

    /**
     * Becomes true once the secret-folder settings have emitted anything, and stays true after
     * that.
     */
    val settingsReady: StateFlow<Boolean> = secretFolderSettings.secretFolderIdsFlow
        .map { true }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    // ── Per-title data ────────────────────────────────────────────────────────

    /** Per-title user state read from [AnimeRatingStore]. */
    val titleFlow: StateFlow<AnimeRatings> = titleTrackingStore.watchAnime(animeId)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyMap())

    /** Watch state of the title, taken from [WatchStateRepository] when one is given. */
    val watchState: StateFlow<AnimeDetailSnapshot?> = (
        watchStateRepository?.observeAnime(
            animeId,
            _animeState.map { setOfNotNull(it?.title) }.distinctUntilChanged(),
            _animeState.map { it?.title to (it?.episodes ?: 0) }.distinctUntilChanged(),
        ) ?: flowOf(null)
        ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // ── Tracker result ────────────────────────────────────────────────────────

    private val _trackerResult = MutableStateFlow<NextRelease?>(null)
    val trackerResult: StateFlow<NextRelease?> = _trackerResult.asStateFlow()

    // ── Language & web links ──────────────────────────────────────────────────

    private val _language = settingsDataStore.data.map { LanguagePrefs.resolve(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, LanguagePrefs.resolve(emptyPreferences()))
    val language: StateFlow<Language> = _language

    val webLinks = combine(
        webLinksStore.entries,
        _language,
    ) { links, lang ->
        webLinksStore.linksFor(animeId, lang)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The anime's season list, from the season store combined with the list
     * store when one is given.
     */
    val seasonList: StateFlow<List<SeasonInfo>> = if (listStore != null) {
        // A season list from the list store takes priority; the cached seasons are used only when
        // they carry a simulcast schedule, otherwise the list is empty.
        combine(
            seasonEpisodesStore.entries,
            listStore.entriesFlow,
        ) { cachedSeasons, listedSeasons ->
            listedSeasons[animeId]?.seasons?.takeIf { it.isNotEmpty() }
                ?: cachedSeasons[animeId]?.seasons
                ?: emptyList()
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    } else {
        // Without a list store, a missing season cache maps to an empty list.
        seasonEpisodesStore.entries
            .map { it[animeId]?.seasons ?: emptyList() }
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
            titleFlow.map { it.keys.maxOfOrNull { key -> key.season } }
                .distinctUntilChanged()
                .collect { applySelectedSeason(it) }
        }
        viewModelScope.launch {
            val show = localDataSource.findAnime(animeId) ?: return@launch
            runCatching { seasonCatchUp.catchUp(show, null, seasonCatchUp.loadEpisodeCounts(), CATCH_UP_COOLDOWN_MS) }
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
            playbackStore.observeProgress(listOf(animeId)).collect { lastUpdatedAt = Instant.now() }
        }
    }

    private val _dialogState = MutableStateFlow<DialogState>(DialogHidden)
    val dialogState: StateFlow<DialogState> = _dialogState.asStateFlow()

    fun closeDialog() {
        // Cancelling the running search first stops it from reopening the dialog with results
        // after it was hidden.
        loadJob?.cancel()
        _dialogState.value = DialogHidden
        // The pickers are this screen's dialogs: SettingsSaver's save closes the rating picker through here.
        dismissPicker()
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
        _dialogState.value = EnrichmentSourceSearchLoading(query)
        loadJob = viewModelScope.launch {
            val result = repository.searchItems(query, SEARCH_LIMIT)
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            _dialogState.value = result.fold(
                { EnrichmentSourceSearchResults(it, query) },
                { EnrichmentSourceSearchError(it.message) },
            )
        }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun loadWebLinks(anime: Anime, language: Language) {
        viewModelScope.launch {
            webLinksStore.load()
        }
    }

    private suspend fun refreshTrackerResult(force: Boolean) {
        val anime = _animeState.value ?: return
        // Seasons must be loaded before the current season is picked; with no current season the
        // enrichment runs without an airing season.
        seasonEpisodesStore.load()
        // The airing season is the ongoing one, else the last one.
        val seasons = seasonEpisodesStore.find(animeId)?.seasons.orEmpty()
        val season = seasons.lastOrNull { it.ongoing } ?: seasons.lastOrNull()
        val airingSeason = if (season != null) AiringSeasonRef(season.anilistId, season.malId) else null
        val result = runCatching {
            titleEnrichment.fetchNextRelease(anime, _language.value, airingSeason)
        }
        val error = result.exceptionOrNull()
        // A cancelled coroutine is rethrown so cancellation reaches the caller; every other
        // failure is swallowed and ends up clearing the tracker result below.
        if (error != null && error is CancellationException) {
            throw error
        }
        val enrichment = result.getOrNull()
        // A lookup that found nothing, or failed, clears the result.
        _trackerResult.value = enrichment
    }

    private suspend fun applySelectedSeason(season: Int?) {
        if (season == null) return
        // Skips the write when the selection already holds this season, so re-emitting the
        // stored value changes nothing.
        if (_selectedSeason.value == season) return
        _selectedSeason.value = season
    }

    private val _selectedSeason = MutableStateFlow<Int?>(null)
    /** The season the episode list shows: the last one with tracked episodes, until the user picks another. */
    val selectedSeason: StateFlow<Int?> = _selectedSeason.asStateFlow()

    // ── What the details route shows ─────────────────────────────────────────

    /** The seasons the episode list shows (the season list under the route's name). */
    val seasons: StateFlow<List<SeasonInfo>> get() = seasonList

    /** The seasons with the title's episode count: their regular episodes, else the stored count. */
    val episodes: StateFlow<EpisodeListState> = combine(seasonList, _animeState) { list, anime ->
        val counted = list.filter { !it.isSpecial }.sumOf { it.episodes }
        EpisodeListState(list, if (counted > 0) counted else anime?.episodes ?: 0)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, EpisodeListState(emptyList(), 0))

    val isFavorite: StateFlow<Boolean> = _animeState.map { it?.isFavorite == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The status set for the title; null while it follows the watch progress. */
    val watchStatus: StateFlow<WatchStatus?> = _animeState.map { it?.watchStatus }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The release source found for the title: the tracker's next release. */
    val sources: StateFlow<SourceListState> = _trackerResult.map { SourceListState(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SourceListState())

    /** The title's links to catalogue and provider pages, in the active language. */
    val providerLinks get() = webLinks

    private val _picker = MutableStateFlow<PickerState>(NoPicker)
    /** The picker the glass sheet shows; [NoPicker] keeps it closed. */
    val picker: StateFlow<PickerState> = _picker.asStateFlow()

    /**
     * Called once per screen with the application context: re-reads the stored title, so changes made on another
     * screen (the edit screen) show when the details open again.
     */
    fun attach(@Suppress("UNUSED_PARAMETER") context: Context) {
        viewModelScope.launch { localDataSource.findAnime(animeId)?.let { _animeState.value = it } }
    }

    fun dismissPicker() {
        _picker.value = NoPicker
    }

    fun openStatusPicker() {
        _picker.value = StatusPickerState(_animeState.value?.watchStatus)
    }

    /** Stores [status] as the title's watch status (null: follow the progress) and closes the picker. */
    fun pickStatus(status: WatchStatus?) {
        update { it.copy(watchStatus = status) }
        dismissPicker()
    }

    fun toggleFavorite() {
        update { it.copy(isFavorite = !it.isFavorite) }
    }

    /** Whether the title is in the secret folder (the details' menu offers to move it in or out). */
    val isSecret: StateFlow<Boolean> = secretFolderSettings.secretFolderIdsFlow.map { animeId in it }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Moves the title into the secret folder or back; the outcome is told through [titleEvents]. */
    fun toggleSecret() {
        // The toggled value is read now, before the save coroutine runs.
        val secret = !isSecret.value
        viewModelScope.launch { SettingsSaver(this@AnimeDetailViewModel, secret).moveToSecretFolder() }
    }

    /** Marks every episode of the title's seasons watched. */
    fun markWatched() {
        val keys = seasonList.value.flatMap { season -> (1..season.episodes.coerceAtLeast(0)).map { PlaybackEpisodeKey(season.seasonNumber, it) } }
        viewModelScope.launch { playbackStore.updateEpisodes(animeId, ArrayList(keys)) }
    }

    /** The local file of the title's poster, when it has one. */
    fun posterPath(anime: Anime): String? = anime.imageFileName?.let { imageStorage.resolve(it) }

    private fun update(change: (Anime) -> Anime) {
        val updated = change(_animeState.value ?: return)
        _animeState.value = updated
        viewModelScope.launch { localDataSource.updateAnime(updated) }
    }

    private var pickerJob: Job? = null

    /** Opens the cover picker and loads the covers other catalogues hold for the title. */
    fun openCoverPicker() {
        val anime = _animeState.value ?: return
        // Only one picker load writes to the picker at a time.
        pickerJob?.cancel()
        _picker.value = CoverPickerState(loading = true, items = emptyList(), saving = false)
        pickerJob = viewModelScope.launch {
            val covers = runCatching { titleCandidates.fetchSiteLinks(anime) }
                .getOrElse { if (it is CancellationException) throw it else emptyList() }
            _picker.value = CoverPickerState(false, covers.map { CoverOption(it.url, it.caption ?: it.source) }, false)
        }
    }

    /** Copies [option]'s image into the app's images as the title's cover, then closes the picker. */
    fun pickCover(option: CoverOption) {
        val anime = _animeState.value ?: return
        val state = _picker.value as? CoverPickerState ?: return
        _picker.value = state.copy(saving = true)
        viewModelScope.launch {
            val fileName = imageStorage.saveImage(option.url, anime.id).getOrNull()
            if (fileName != null) {
                update { it.copy(imageFileName = fileName) }
                dismissPicker()
            } else {
                _picker.value = state
                emitLocalizedTitle("Не удалось сохранить обложку", "Couldn't save the cover")
            }
        }
    }

    /** Opens the "which title is this?" picker with the candidates the title's own names find. */
    fun openSourcePicker() {
        pickerJob?.cancel()
        loadSources("")
    }

    /** Searches the title picker's candidates for [query] (digits only: an id). */
    fun searchSources(query: String) {
        pickerJob?.cancel()
        loadSources(query)
    }

    private fun loadSources(query: String) {
        val anime = _animeState.value ?: return
        _picker.value = TitlePickerState(query, loading = true, saving = false)
        pickerJob = viewModelScope.launch {
            val found = runCatching { titleCandidates.resolve(anime, query) }
                .getOrElse { if (it is CancellationException) throw it else emptyList() }
            _picker.value = TitlePickerState(query, loading = false, saving = false, candidates = found)
        }
    }

    /** Saves [candidate]'s names and catalogue ids on the title, so the catalogues connect through it. */
    fun pickSource(candidate: TitleCandidate) {
        if (_picker.value !is TitlePickerState) return
        update {
            it.copy(titleEn = candidate.titleEn, titleRu = candidate.titleRu ?: it.titleRu,
                anilistId = candidate.anilistId, malId = candidate.malId, shikimoriId = candidate.shikimoriId)
        }
        dismissPicker()
    }

    /** The title's tracking settings as stored now. */
    private suspend fun trackingPreferences(): TitleTrackingPreferences {
        var current = TitleTrackingPreferences()
        titleTrackingStore.editPreferences(animeId) { current = it; it }
        return current
    }

    fun openRatingModePicker() {
        viewModelScope.launch { _picker.value = RatingModePickerState(trackingPreferences().enabled) }
    }

    /** Saves the rating mode; SettingsSaver closes the picker, or says why the mode can't be used. */
    fun pickRatingMode(enabled: Boolean) {
        viewModelScope.launch { SettingsSaver(this@AnimeDetailViewModel, enabled).saveRatingMode() }
    }

    fun openDateModePicker() {
        viewModelScope.launch { _picker.value = DateModePickerState(trackingPreferences()) }
    }

    /**
     * Turning date tracking on only opens the dates, prefilled from the stored range or from today; nothing is saved
     * until they are confirmed. Turning it off clears the stored dates.
     */
    fun pickDateMode(enabled: Boolean) {
        viewModelScope.launch {
            if (enabled) {
                val preferences = trackingPreferences()
                _picker.value = WatchDatesPickerState(preferences.startDay ?: LocalDate.now().toEpochDay(), preferences.endDay)
            } else {
                titleTrackingStore.editPreferences(animeId) { it.copy(startDay = null, endDay = null) }
                dismissPicker()
            }
        }
    }

    /** Stores the watch dates (epoch days); a finish before the start is refused with a message. */
    fun saveWatchDates(startDay: Long?, endDay: Long?) {
        if (startDay != null && endDay != null && endDay < startDay) {
            emitLocalizedTitle("Дата окончания не может быть раньше начала", "Finish date cannot precede the start date")
            return
        }
        viewModelScope.launch {
            titleTrackingStore.editPreferences(animeId) { it.copy(manuallySet = true, startDay = startDay, endDay = endDay) }
            dismissPicker()
        }
    }

    private val _detailTab = MutableStateFlow<DetailTabState>(NoDetailTab)
    /** The details tab's catalogue details: the title looked up by its ids, else its name, in the active language. */
    val detailTab: StateFlow<DetailTabState> = _detailTab.asStateFlow()

    init {
        viewModelScope.launch {
            combine(_animeState.filterNotNull(), _language) { anime, lang -> anime.toLookupRequest(lang) }
                .distinctUntilChanged()
                .collectLatest { request ->
                    repository.saveItem(request).getOrNull()?.let { _detailTab.value = LoadedDetailTab(it) }
                }
        }
    }

    private companion object {
        /** A title caught up within this time is not caught up again (UpdateDetector's cooldown). */
        const val CATCH_UP_COOLDOWN_MS = 6 * 60 * 60 * 1000L

        /** How many candidates the title search dialog lists. */
        const val SEARCH_LIMIT = 10
    }
}
