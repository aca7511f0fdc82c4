/*
 * Backs the home library screen by exposing read-only StateFlows built from the local data source,
 * the season and manga stores and the settings DataStore, together with one mutable HomeUiState
 * that UI actions change through copy. The visible list runs from filterState's sort, filter,
 * query and type fields into repository.observeLibrary. Hidden ids and secret-folder ids are then
 * removed, and tracked keys are moved to the front. Kotlin runs property initializers and init
 * blocks in declaration order, so each init block below can use the flows declared above it. The
 * search and add flows mark results as pending or optimistically added in filterState and clear
 * those marks once the save fails or the library shows the title.
 */
package app.home

import android.content.Context
import android.annotation.SuppressLint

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
import kotlinx.coroutines.withTimeoutOrNull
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
import app.data.ConfigDefaults
import app.model.StatusMessage
import app.restriction.SourceBook
import com.example.myapplication.manga.data.MangaChapterCache.Companion.cacheKey
import kotlinx.collections.immutable.ImmutableList
import app.seasons.effectiveSeasonInfo
import app.seasons.isOngoing
import app.search.SearchState
import app.notifications.AndroidStorage
import prefs.SettingsDataStore
import anime.save.AnimeSaver
import app.stats2.DownloadStore
import app.stats2.StatsFooterLambda
import app.detection.UpdateDetector
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.AnimeRatingStore
import app.progress.ReadingProgressRepository
import app.library3.WatchStateRepository
import app.flow.ops.ChapterTranslationController
import app.library.AnalyticsTracker

/**
 * trackingSource may be null; searchResultState then uses an empty set in place of its item flow,
 * and addBook receives its tracker as an explicit argument.
 */
class LibraryViewModel(
    val repository: ItemRepository,
    val localDataSource: LocalDataSource,
    val trackingRepository: AndroidStorage,
    private val imageStorage: ImageStorage,
    val settingsDataStore: SettingsDataStore,
    private val addFromApiUseCase: AnimeSaver,
    private val statsFooterPhraseUseCase: DownloadStore,
    val episodeUpdateCheckCoordinator: UpdateDetector,
    val webLinksStore: WebLinksStore,
    val seasonEpisodesStore: SeasonEpisodesStore,
    val seriesSeasonsStore: SeriesSeasonsCache,
    private val episodePlaybackStore: EpisodeProgressStore,
    val mangaBindingStore: MangaBindingStore,
    val mangaChapterCacheStore: MangaChapterCache,
    private val mangaReadingStore: ReadingProgressRepository,
    private val autoWatchStatus: WatchStateRepository,
    private val titleTrackingStore: AnimeRatingStore,
    private val chapterTranslationController: ChapterTranslationController?,
    val trackingSource: AnalyticsTracker?
) : ViewModel() {
    /**
     * Stays empty until the load launched just below has filled the store.
     */
    val webLinksFlow = webLinksStore.entries

    init {
        // Launched in viewModelScope, so the load is cancelled if the view model is cleared before
        // it finishes.
        viewModelScope.launch { webLinksStore.load() }
    }

    /**
     * The null initial value separates "not read yet" from an empty library. toList gives
     * distinctUntilChanged a List to compare by equality, and WhileSubscribed(5_000) keeps the
     * upstream alive for five seconds after the last collector leaves.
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
     * Only the id list is kept before distinctUntilChanged, so the progress query restarts only
     * when the set or order of ids changes. flatMapLatest cancels the previous observeProgress
     * subscription when that happens, and the result is turned into a Map keyed as the store
     * returns it.
     */
    val mappedItemsState = localDataSource.observe(null)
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
     * Map plus: for a key present in both stores, the series-seasons entry wins. Lazily starts on
     * the first subscriber and never stops afterwards.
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
        // The two loads run in separate coroutines, so a slow load in one store doesn't delay the
        // other.
        viewModelScope.launch { seasonEpisodesStore.load() }
        viewModelScope.launch { seriesSeasonsStore.load() }
    }

    /**
     * Pairs each bound id with its cached chapters, looked up by cacheKey(sourceId, mangaId). A
     * binding with no cache entry yields nothing, so its id is absent from the map rather than
     * mapped to null.
     */
    private val mangaItemsState = combine(mangaBindingStore.bindings, mangaChapterCacheStore.chapters) { bindings, cached ->
            bindings.mapNotNull { (id, binding) -> cached[cacheKey(binding.sourceId, binding.mangaId)]?.let { id to it } }.toMap()
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyMap()
        )

    init {
        // Only the bindings are loaded here; the chapter cache is read as it stands.
        viewModelScope.launch { mangaBindingStore.load() }
    }

    /**
     * Progress derived from seasons first, then the cached airing progress added on top, so cached
     * rows override derived ones for the same key; collectUpdatedKeys merges in the same order.
     */
    val bindingState = combine(localDataSource.observeAiringProgress(), seriesSeasonsStore.entriesFlow) { cached, seasons ->
        toProgressMap(seasons) + cached
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = emptyMap()
        )

    val selectedKeys = MutableStateFlow<Set<String>?>(null)

    init {
        // Until this completes, selectedKeys stays null and filteredItems emits nothing
        // beyond its initial value.
        viewModelScope.launch { selectedKeys.value = collectUpdatedKeys() }
    }

    /**
     * The HomeUiState arguments are positional, so their order must follow its constructor; the
     * list starts sorted by rating and showing anime.
     */
    val filterState = MutableStateFlow(
        HomeUiState(
            "", SortOption.RATING, false, persistentListOf<Any?>(), "", LibraryFilter(), false, false, persistentListOf<Any?>(), persistentListOf<Any?>(),
            "", false, persistentListOf<Any?>(), false, null, null, persistentSetOf<Any?>(), null, MediaType2.ANIME, false
        )
    )
    val uiState: StateFlow<HomeUiState> = filterState.asStateFlow()

    /** The message the status host shows above every screen; null hides it. */
    val statusState = MutableStateFlow<StatusMessage?>(null)

    /** Set by the first refresh(Context) call, for the notification cleanup after a sync. */
    @SuppressLint("StaticFieldLeak")
    var appContext: Context? = null

    /** The last book search's results, by "source:key", so an added book can be found again. */
    var extraMap: Map<String, SourceBook> = emptyMap()
    /**
     * Cleared each time filteredItems emits a list.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * The stored name is matched against ContentType.entries; a missing or unknown name falls back
     * to ANIME.
     */
    val contentType: StateFlow<ContentType> = settingsDataStore.data
        .map { settings -> ContentType.entries.firstOrNull { it.name == settings[ContentTypeKeys.CONTENT_TYPE_KEY] } ?: ContentType.ANIME }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentType.ANIME)

    /**
     * Reads EN until the DataStore's first emission arrives.
     */
    val languageState: StateFlow<Language> = settingsDataStore.data
        .map { settings -> ConfigDefaults.languageOf(settings) }
        .stateIn(viewModelScope, SharingStarted.Lazily, Language.EN)

    /**
     * An absent key reads as true; distinctUntilChanged ignores settings changes that leave this
     * value the same.
     */
    val translationEnabled: StateFlow<Boolean> = settingsDataStore.data
        .map { settings -> settings[TRANSLATE_TITLES_KEY] ?: true }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, true)

    val searchResult = MutableStateFlow(SearchState())

    /**
     * Both are declared without initializers and must be assigned in the init block below before
     * anything reads them.
     */
    val secretFolderFlow: Flow<Set<String>>
    val filteredItems: StateFlow<List<Anime>>

    init {
        // distinctUntilChanged keeps edits to other filterState fields from resubscribing;
        // flatMapLatest switches to the hidden ids of each newly selected type.
        val hiddenIdsFlow = filterState
            .map { state -> state.searchMediaTypeFilter }
            .distinctUntilChanged()
            .flatMapLatest { type -> autoWatchStatus.hiddenIds(type) }
        secretFolderFlow = SecretFolderSettings(settingsDataStore).secretFolderIdsFlow
        // These projections are not deduplicated here; they are handed to the repository as flows,
        // not as values.
        val sortFlow = filterState.map { state -> state.sortOption }
        val filterFlow = filterState.map { state -> state.libraryFilter }
        val categoryFlow = filterState.map { state -> state.filterCategory }
        val queryFlow = filterState.map { state -> state.searchQuery }
        val typeFlow = filterState.map { state -> state.searchMediaTypeFilter }
        val ascendingFlow = filterState.map { state -> state.sortAscending }
        // The library query restarts only when the media type changes; the other criteria reach
        // the repository as live flows. flowOn moves the upstream work onto Dispatchers.Default.
        val libraryFlow = typeFlow
            .flatMapLatest { type ->
                repository.observeLibrary(type, sortFlow, filterFlow, categoryFlow, queryFlow, ascendingFlow)
            }
            .flowOn(Dispatchers.Default)
        // Removes hidden ids first, then secret-folder ids on the next step; an item in either set
        // stays out of the list.
        val visibleItems = combine(libraryFlow, hiddenIdsFlow) { items, hiddenIds ->
            items.filterNot { anime -> anime.id in hiddenIds }
        }
        val withoutSecretFolder = combine(visibleItems, secretFolderFlow) { items, secretKeys ->
            items.filterNot { anime -> anime.id in secretKeys }
        }
        // sortedByDescending on a Boolean puts true first, and Kotlin's sort is stable, so the
        // repository's order holds within each group. Example: [A, B, C] with tracked {C} becomes
        // [C, A, B]. filterNotNull holds back every emission until selectedKeys is computed.
        val orderedItems = combine(withoutSecretFolder, selectedKeys.filterNotNull()) { items, trackedKeys ->
            items.sortedByDescending { anime -> anime.id in trackedKeys }
        }
            .flowOn(Dispatchers.Default)
        // Subscribers see an empty persistent list until the first filtered list arrives.
        filteredItems = orderedItems
            .map { items -> items.toPersistentList() }
            .onEach { _isRefreshing.value = false }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), persistentListOf())

        // The first read of the library marks the list loaded, which lets the splash leave.
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first emission is awaited; first() then cancels the collection.
            repository.getAllEntities().first()
            filterState.update { it.copy(isListLoaded = true) }
        }
    }

    /**
     * The fifth argument is the combine transform. The casts turn HomeUiState's untyped
     * collections into typed ones, and distinctUntilChanged keeps unrelated filterState edits from
     * re-running the mapping, which still re-runs whenever the library or tracked items change.
     */
    @Suppress("UNCHECKED_CAST")
    val searchResultState: StateFlow<ImmutableList<ApiSearchUiModel>> = combine(
        filterState.map { state -> state.apiSearchResults as ImmutableList<ApiSearchResult> }.distinctUntilChanged(),
        filterState.map { state -> state.optimisticallyAddedKeys as kotlinx.collections.immutable.ImmutableSet<String> }.distinctUntilChanged(),
        localDataSource.observe(null),
        trackingSource?.item ?: flowOf(emptySet()),
        ApiSearchMapper(this)
    )
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), persistentListOf())

    init {
        // The sync runs once, on the IO dispatcher, when the view model is created.
        viewModelScope.launch(Dispatchers.IO) { autoWatchStatus.sync() }
    }

    private var updateJobs: Map<String, Job> = emptyMap()

    private var searchJob: Job? = null
    private var updateJob: Job? = null
    /**
     * Local re-entry guard for refresh; it is cleared only after syncAndAnimate returns.
     */
    private var isChecking = false

    /** Keys of ongoing titles plus the keys of titles with pending updates. */
    suspend fun collectUpdatedKeys(): Set<String> {
        // Loading first makes entriesFlow.value hold the stored seasons before they are read on
        // the next lines.
        seriesSeasonsStore.load()
        val cached = localDataSource.observeAiringProgress().first()
        val progress = toProgressMap(seriesSeasonsStore.entriesFlow.value) + cached
        // Keeps the keys whose merged progress reports ongoing; the union on the return line
        // removes duplicates, so a key that is both ongoing and updated appears once.
        val ongoingKeys = progress.filter { entry -> entry.value.isOngoing() }.keys
        val updates = withContext(Dispatchers.IO) {
            localDataSource.getAnimeUpdates()
        }
        return ongoingKeys + updates.map { update -> update.animeId }
    }

    fun addSelectedKeys(keys: Set<String>) {
        // While selectedKeys is still null, the keys are dropped, not queued. When every key is
        // already present, the same instance is returned, so the StateFlow doesn't emit.
        selectedKeys.update { current ->
            if (current != null && !current.containsAll(keys)) current + keys else current
        }
    }

    /**
     * Compares the normalized result title with each item's normalized titles as substrings in
     * either direction; for example "abc" matches a stored "abcd". An empty normalized title never
     * matches. An unrecognized result type applies no type check, so items of any media type
     * count.
     */
    fun matchesFilter(result: ApiSearchResult, items: List<Anime>): Boolean {
        val title = normalizeText(result.title)
        if (title.length != 0) {
            val type = MediaType2.fromString(result.type)
            return items.any { anime ->
                if (type != null && anime.mediaType != type) return@any false
                listOfNotNull(anime.title, anime.titleEn, anime.titleRu)
                    .map { candidate -> normalizeText(candidate) }
                    .filter { candidate -> candidate.length > 0 }
                    .any { candidate -> candidate.contains(title) || title.contains(candidate) }
            }
        }
        return false
    }

    /**
     * force skips only the local isChecking guard; while the state's isCheckingUpdates is true,
     * even a forced call does nothing.
     */
    fun refresh(force: Boolean) {
        if (force || !isChecking) {
            if (!filterState.value.isCheckingUpdates) {
                isChecking = true
                filterState.update { it.copy(isCheckingUpdates = true) }
                // isChecking in the state is cleared only after the sync returns.
                viewModelScope.launch {
                    syncAndAnimate(force)
                    isChecking = false
                }
            }
        }
    }

    /** The app start's check: remembers the application context for the notification cleanup. */
    fun refresh(context: Context) {
        // The application context outlives any activity. It is overwritten on every call, not only
        // the first.
        appContext = context.applicationContext
        refresh(false)
    }

    /** The stats dialog's figures: the whole library, and the footer phrase for its average rating and top genre. */
    fun loadStats() {
        viewModelScope.launch {
            val items = localDataSource.observe(null).first().toList()
            // Guards the empty library because average() of an empty list gives NaN.
            val average = if (items.isEmpty()) 0.0 else items.map { it.rating.toDouble() }.average()
            // Most frequent tag across all items; a tie goes to the first maximum in eachCount's
            // iteration order. No tags gives an empty string.
            val topGenre = items.flatMap { it.tags }.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key.orEmpty()
            // A failing phrase builder leaves the footer empty instead of failing the launch.
            val phrase = runCatching {
                StatsFooterLambda(statsFooterPhraseUseCase, languageState.value, topGenre, items.size, average).build()
            }.getOrDefault("")
            filterState.update { it.copy(statsAnimeList = items.toPersistentList(), statsFooterPhrase = phrase) }
        }
    }

    fun onUpdateClicked(update: AnimeUpdate, ctx: Context) {
        // Uses the context passed by the caller, not appContext.
        viewModelScope.launch { trackingRepository.showUpdate(ctx, update) }
    }

    /** The updates inbox's list: anime_update's rows, held in the state's updates. */
    init {
        viewModelScope.launch { localDataSource.observeAnimeUpdates().collect(AnimeUpdateCollector(this@LibraryViewModel, 1)) }
    }

    fun dismissUpdate(update: AnimeUpdate) {
        viewModelScope.launch { localDataSource.dismissUpdate(update) }
    }

    fun normalize(input: String?): String? {
        if (input == null) return null
        // A null input passes through unchanged; anything else is mapped by
        // ImageStorage.localPath.
        return imageStorage.localPath(input)
    }

    fun dismissCategorySheet() {
        filterState.update { it.copy(isGenreFilterVisible = false) }
    }

    fun selectCategory(category: String, list: ArrayList<String>) {
        // toPersistentList copies the caller's ArrayList, so later changes to that list don't
        // reach the state.
        filterState.update { it.copy(filterTags = list.toPersistentList(), filterCategory = category) }
    }

    fun onSearchQueryChange(query: String) {
        // A blank query clears the results at once. A non-blank one keeps the old results visible
        // until the new search replaces them, and any previous error is cleared either way.
        filterState.update { state ->
            state.copy(
                searchQuery = query,
                apiSearchResults = if (query.isBlank()) persistentListOf<Any?>() else state.apiSearchResults,
                apiSearchError = null
            )
        }
        // Cancelling first ensures only the latest query's search can write its results.
        searchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) {
            // No search is started for an empty query, so the loading flag is reset here.
            filterState.update { it.copy(apiSearchResults = persistentListOf<Any?>(), apiSearchLoading = false) }
            return
        }
        searchJob = viewModelScope.launch {
            SearchCoroutine(this@LibraryViewModel, trimmed).run()
        }
    }

    /**
     * The search panel's type tabs (ContentLambda.booksContent): a type is listed and searched from now on
     * (StateLambda's last kind), null searches the books; the query is searched again in the new tab.
     */
    fun selectSearchTab(type: MediaType2?) {
        // A null type selects the book search; any other type is passed on, then the current query
        // is searched again so results match the new tab.
        filterState.update { it.copy(searchBooks = type == null) }
        if (type != null) StateLambda(this, 4).invoke(type)
        onSearchQueryChange(filterState.value.searchQuery)
    }

    /**
     * A tapped search result's add (ItemClickAction), its key already marked added: pending while the saver
     * stores it; a failure unmarks it and shows the error; once the library holds it (three seconds at most)
     * the mark is dropped, the library's own match marking it from then on.
     */
    suspend fun addFromApi(result: ApiSearchResult, key: String) {
        filterState.update { it.copy(addingFromApiId = key) }
        // The save's Result is checked only for a failure; the message falls back to a fixed text
        // when the exception has none.
        val error = addFromApiUseCase.save(result).exceptionOrNull()
        if (error != null) {
            filterState.update {
                it.copy(addingFromApiId = null, optimisticallyAddedKeys = it.optimisticallyAddedKeys.without(key),
                    apiSearchError = error.message ?: "Не удалось добавить тайтл")
            }
            return
        }
        filterState.update { it.copy(addingFromApiId = null) }
        // Waits up to 3000 ms for the library to contain a matching title. On timeout the result
        // is null and the key stays marked as added.
        val added = withTimeoutOrNull(3000L) { localDataSource.observe(null).first { items -> matchesFilter(result, items) } }
        if (added != null) filterState.update { it.copy(optimisticallyAddedKeys = it.optimisticallyAddedKeys.without(key)) }
    }

    /** A tapped book result's add: the book imported from its source into the audiobook library. */
    suspend fun addBook(tracker: AnalyticsTracker, book: SourceBook, key: String) {
        // An exception counts as a failed import, which unmarks the key; addingFromApiId is
        // cleared either way.
        val imported = runCatching { tracker.importMatch(book) }.getOrDefault(false)
        filterState.update {
            it.copy(addingFromApiId = null, optimisticallyAddedKeys = if (imported) it.optimisticallyAddedKeys else it.optimisticallyAddedKeys.without(key))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun kotlinx.collections.immutable.ImmutableSet<*>.without(key: String) =
        (this as kotlinx.collections.immutable.PersistentSet<String>).remove(key)

    /**
     * Suspends until the rating flow for the key emits once.
     */
    suspend fun ratingFor(key: String) = titleTrackingStore.watchAnime(key).first()

    companion object {
        // Joins source and externalId with "_", using the title when externalId is null; source
        // "src" with externalId "42" gives "src_42".
        fun titleKey(result: ApiSearchResult): String =
            listOf(result.source, result.externalId ?: result.title).joinToString("_")

        /** Whether the home list shows titles in the interface language; nothing turns it off yet. */
        val TRANSLATE_TITLES_KEY = androidx.datastore.preferences.core.booleanPreferencesKey("translate_titles")
    }

    /**
     * Entries without an effective season info are dropped, and each kept key is repeated inside
     * its AiringProgress.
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
