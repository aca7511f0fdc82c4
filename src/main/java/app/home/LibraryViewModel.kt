package app.home

import android.content.Context

import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toPersistentList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.LibraryFilter
import app.library.model.MediaType2
import app.library.model.SortOption
import app.anilist.ApiSearchResult
import app.anilist.ContentType
import app.anilist.Language
import app.flow.ItemRepository
import app.data.LocalDataSource
import app.data.SecretFolderSettings
import app.data.ImageStorage
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.data.WebLinksStore
import app.library.CacheKeys.normalizeText
import app.seasons.effectiveSeasonInfo
import app.seasons.isOngoing
import app.search.SearchState
import app.notifications.AndroidStorage
import prefs.SettingsDataStore
import anime.save.AnimeSaver
import app.stats2.DownloadStore
import app.detection.UpdateDetector
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.AnimeRatingStore
import app.progress.ReadingProgressRepository
import app.library3.WatchStateRepository
import app.flow.ops.ChapterTranslationController
import app.library.AnalyticsTracker

class LibraryViewModel(
    private val repository: ItemRepository,
    private val localDataSource: LocalDataSource,
    private val notifier: AndroidStorage,
    private val imageStorage: ImageStorage,
    private val settingsDataStore: SettingsDataStore,
    private val addFromApiUseCase: AnimeSaver,
    private val statsFooterPhraseUseCase: DownloadStore,
    private val episodeUpdateCheckCoordinator: UpdateDetector,
    private val webLinksStore: WebLinksStore,
    private val seasonEpisodesStore: SeasonEpisodesStore,
    private val seriesSeasonsStore: SeriesSeasonsCache,
    private val episodePlaybackStore: EpisodeProgressStore,
    private val mangaBindingStore: MangaBindingStore,
    private val mangaChapterCacheStore: MangaChapterCache,
    private val mangaReadingStore: ReadingProgressRepository,
    private val autoWatchStatus: WatchStateRepository,
    private val titleTrackingStore: AnimeRatingStore,
    private val chapterTranslationController: ChapterTranslationController?,
    private val analyticsTracker: AnalyticsTracker?
) : ViewModel() {
    val webLinksFlow = webLinksStore.entries

    init {
        viewModelScope.launch { webLinksStore.load() }
    }

    /**
     * The stream stays active for 5 seconds after the last subscriber leaves, so short gaps in
     * collection do not restart it.
     */
    val libraryItemsState = localDataSource.observe(null)
        .map { items -> items.toList() }
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null
        )

    /**
     * flatMapLatest cancels the previous progress observation whenever the set of library ids
     * changes.
     */
    private val mappedItemsState = localDataSource.observe(null)
        .map { items -> items.map { item -> item.id } }
        .distinctUntilChanged()
        .flatMapLatest { ids ->
            episodePlaybackStore.observeProgress(ids)
        }
        .map { progress -> progress.toMap() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyMap()
        )

    /**
     * When both stores hold the same key, the entry from seriesSeasonsStore replaces the one from
     * seasonEpisodesStore.
     */
    val seasonsState = combine(seasonEpisodesStore.entries, seriesSeasonsStore.entriesFlow) { episodes, seasons ->
        episodes + seasons
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = emptyMap()
        )

    init {
        viewModelScope.launch { seasonEpisodesStore.load() }
        viewModelScope.launch { seriesSeasonsStore.load() }
    }

    private val mangaItemsState = mangaBindingStore.data
        .flatMapLatest { bindings ->
            mangaChapterCacheStore.observe(bindings.keys)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyMap()
        )

    init {
        viewModelScope.launch { mangaBindingStore.load() }
    }

    /**
     * On a duplicate key the right operand of + wins, so a cached search entry replaces the
     * progress derived from the season cache.
     */
    private val bindingState = combine(localDataSource.getSearchCacheItems(), seriesSeasonsStore.entriesFlow) { cached, seasons ->
        toProgressMap(seasons) + cached
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = emptyMap()
        )

    private val _selectedTitleKeys = MutableStateFlow<Set<String>?>(null)

    init {
        // Until this completes, _selectedTitleKeys stays null and filteredItems emits nothing
        // beyond its initial value.
        viewModelScope.launch { _selectedTitleKeys.value = collectTrackedKeys() }
    }

    private val _filterState = MutableStateFlow(
        HomeUiState(
            "", SortOption.RATING, false, persistentListOf(), "", LibraryFilter(), false, false, persistentListOf(), persistentListOf(),
            "", false, persistentListOf(), false, null, null, persistentSetOf(), null, MediaType2.ANIME, false
        )
    )
    val filterState: StateFlow<HomeUiState> = _filterState.asStateFlow()
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    val contentType: StateFlow<ContentType> = settingsDataStore.data
        .map { settings -> settings.contentType }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentType.ANIME)

    val language: StateFlow<Language> = settingsDataStore.data
        .map { settings -> settings.language }
        .stateIn(viewModelScope, SharingStarted.Lazily, Language.EN)

    val translationEnabled: StateFlow<Boolean> = settingsDataStore.data
        .map { settings -> settings.translateTitles }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, true)

    val searchResult = MutableStateFlow(SearchState())

    val secretFolderFlow: Flow<Set<String>>
    val filteredItems: StateFlow<List<Anime>>

    init {
        // distinctUntilChanged keeps other filter edits from resubscribing to the hidden ids. The
        // ids are only refetched when the media type changes.
        val hiddenIdsFlow = _filterState
            .map { state -> state.searchMediaTypeFilter }
            .distinctUntilChanged()
            .flatMapLatest { type -> autoWatchStatus.hiddenIds(type) }
        secretFolderFlow = SecretFolderSettings(settingsDataStore).secretFolderIdsFlow
        val sortFlow = _filterState.map { state -> state.sortOption }
        val filterFlow = _filterState.map { state -> state.libraryFilter }
        val categoryFlow = _filterState.map { state -> state.filterCategory }
        val queryFlow = _filterState.map { state -> state.searchQuery }
        val typeFlow = _filterState.map { state -> state.searchMediaTypeFilter }
        val ascendingFlow = _filterState.map { state -> state.sortAscending }
        // A change of media type restarts observation. Sort, filter, category, query and direction
        // are passed as flows, so the repository reacts to them without a restart.
        val libraryFlow = typeFlow
            .flatMapLatest { type ->
                repository.observeLibrary(type, sortFlow, filterFlow, categoryFlow, queryFlow, ascendingFlow)
            }
            .flowOn(Dispatchers.Default)
        // Hidden ids are removed first, then secret-folder ids, and the tracked titles are sorted
        // to the top last.
        val visibleItems = combine(libraryFlow, hiddenIdsFlow) { items, hiddenIds ->
            items.filterNot { anime -> anime.id in hiddenIds }
        }
        val withoutSecretFolder = combine(visibleItems, secretFolderFlow) { items, secretKeys ->
            items.filterNot { anime -> anime.id in secretKeys }
        }
        // The combine waits until the tracked keys have been computed, because filterNotNull holds
        // back the initial null. sortedByDescending is stable, so tracked titles move to the front
        // and each group keeps the order the repository gave.
        val orderedItems = combine(withoutSecretFolder, _selectedTitleKeys.filterNotNull()) { items, trackedKeys ->
            items.sortedByDescending { anime -> anime.id in trackedKeys }
        }
            .flowOn(Dispatchers.Default)
        // Every emission of the ordered list clears the refreshing flag.
        filteredItems = orderedItems
            .map { items -> items.toPersistentList() }
            .onEach { _isRefreshing.value = false }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), persistentListOf())

        viewModelScope.launch(Dispatchers.IO) {
            repository.getAllEntities().first()
        }
    }

    /**
     * The media type is combined only so that the filter runs again when the type changes. Its
     * value is unused. Results already tracked or already in the library are hidden.
     */
    val searchResultState: StateFlow<List<ApiSearchResult>> = combine(
        _filterState.map { state -> state.apiSearchResults as List<ApiSearchResult> }.distinctUntilChanged(),
        _filterState.map { state -> state.searchMediaTypeFilter }.distinctUntilChanged(),
        localDataSource.observe(null),
        analyticsTracker?.trackedKeys() ?: flowOf(emptySet())
    ) { results, _, library, trackedKeys ->
        results.filter { result ->
            titleKey(result) !in trackedKeys && !isInLibrary(result, library)
        }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), persistentListOf())

    init {
        viewModelScope.launch { episodePlaybackStore.load() }
        viewModelScope.launch { mangaReadingStore.load() }
        viewModelScope.launch(Dispatchers.IO) { autoWatchStatus.sync() }
    }

    private var updateJobs: Map<String, Job> = emptyMap()

    private var searchJob: Job? = null
    private var updateJob: Job? = null
    private var isChecking = false

    /** Keys of ongoing titles plus the keys of titles with pending updates. */
    private suspend fun collectTrackedKeys(): Set<String> {
        // The season cache is loaded first so that value reads loaded data rather than whatever
        // the cache held before.
        seriesSeasonsStore.load()
        val cached = localDataSource.getSearchCacheItems().first()
        // This uses the same merge as bindingState: cached search entries override the values
        // derived from seasons on a shared key.
        val progress = toProgressMap(seriesSeasonsStore.entriesFlow.value) + cached
        val ongoingKeys = progress.filter { entry -> entry.value.isOngoing() }.keys
        val updates = withContext(Dispatchers.IO) {
            episodeUpdateCheckCoordinator.pendingUpdates()
        }
        return ongoingKeys + updates.map { update -> update.titleKey }
    }

    private fun addTrackedKeys(keys: Set<String>) {
        // A null set means the first collection has not finished, so keys added before then are
        // dropped. A set that already holds every key is returned as is, which avoids a needless
        // emission.
        _selectedTitleKeys.update { current ->
            if (current != null && !current.containsAll(keys)) current + keys else current
        }
    }

    /**
     * Titles match when either normalized string contains the other. For example, "naruto" matches
     * "naruto shippuden". A title that normalizes to empty never matches. The media type only
     * narrows the match when fromString recognises it.
     */
    private fun isInLibrary(result: ApiSearchResult, items: List<Anime>): Boolean {
        val title = normalizeText(result.title)
        if (title.length != 0) {
            val type = MediaType2.fromString(result.type)
            return items.any { anime ->
                if (type != null && anime.type != type) return@any false
                listOfNotNull(anime.title, anime.englishTitle, anime.nativeTitle)
                    .map { candidate -> normalizeText(candidate) }
                    .filter { candidate -> candidate.length > 0 }
                    .any { candidate -> candidate.contains(title) || title.contains(candidate) }
            }
        }
        return false
    }

    /**
     * force skips only the private flag. A check still marked in filterState blocks a new one even
     * when forced.
     */
    fun refresh(force: Boolean) {
        if (force || !isChecking) {
            if (!_filterState.value.isCheckingUpdates) {
                isChecking = true
                _filterState.update { it.copy(isCheckingUpdates = true) }
                // isChecking in the state is cleared only after checkNow returns.
                viewModelScope.launch {
                    episodeUpdateCheckCoordinator.checkNow(force)
                    _filterState.update { it.copy(isCheckingUpdates = false) }
                }
            }
        }
    }

    fun onUpdateClicked(update: AnimeUpdate, ctx: Context) {
        viewModelScope.launch { notifier.showUpdate(ctx, update) }
    }

    /**
     * A null input is returned unchanged. Any other input goes through imageStorage.
     */
    fun normalize(input: String?): String? {
        if (input == null) return null
        return imageStorage.localPath(input)
    }

    fun dismissCategorySheet() {
        _filterState.update { it.copy(isGenreFilterVisible = false) }
    }

    fun selectCategory(category: String, list: ArrayList<String>) {
        _filterState.update { it.copy(filterTags = list.toPersistentList(), filterCategory = category) }
    }

    /**
     * A blank query clears the old results at once. The cancel below stops an earlier search from
     * writing stale results over the new query.
     */
    fun onSearchQueryChange(query: String) {
        _filterState.update { state ->
            state.copy(
                searchQuery = query,
                apiSearchResults = if (query.isBlank()) persistentListOf() else state.apiSearchResults,
                apiSearchError = null
            )
        }
        searchJob?.cancel()
        val trimmed = query.trim()
        // A query of only whitespace counts as empty and starts no search.
        if (trimmed.isEmpty()) {
            _filterState.update { it.copy(apiSearchResults = persistentListOf(), apiSearchLoading = false) }
            return
        }
        searchJob = viewModelScope.launch {
            val results = repository.search(trimmed)
            _filterState.update { it.copy(apiSearchResults = results.toPersistentList(), apiSearchLoading = false) }
        }
    }

    /**
     * This suspends until the store emits once and returns the rating from that first value.
     */
    suspend fun ratingFor(key: String) = titleTrackingStore.observe(key).first().rating.value

    /**
     * The key is source and id joined by "_". With no externalId the title is used, so source "al"
     * and title "Foo" give "al_Foo".
     */
    fun titleKey(result: ApiSearchResult): String =
        listOf(result.source, result.externalId ?: result.title).joinToString("_")

    /**
     * Entries without effective season info are left out, so the result can be smaller than the
     * input.
     */
    fun toProgressMap(
        seasons: Map<String, SeasonEpisodesEntry>
    ): Map<String, AiringProgress> = seasons.mapNotNull { (titleKey, entry) ->
        val info = entry.effectiveSeasonInfo() ?: return@mapNotNull null
        titleKey to AiringProgress(
            titleKey,
            info.seasonNumber,
            info.episodes,
            info.totalEpisodes,
            entry.resolvedAt
        )
    }.toMap()
}

/** The Koin wiring names the home screen's view model HomeViewModel. */
typealias HomeViewModel = LibraryViewModel
