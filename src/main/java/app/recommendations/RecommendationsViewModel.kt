package app.recommendations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.anilist.Language
import app.data.ConfigDefaults
import app.data.LocalDataSource
import app.helpers.ButtonComposable
import app.recommend.ContentType
import app.recommend.Quota
import app.recommend.Verdict
import app.anilist.ApiSearchResult
import kotlinx.coroutines.flow.update
import anime.save.AnimeSaver
import com.example.myapplication.domain.recommendations.RecommendationEngine
import com.example.myapplication.domain.recommendations.RecommendationItem
import com.example.myapplication.domain.recommendations.RecommendationsSnapshot
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toPersistentList
import prefs.SettingsDataStore
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RecommendationsViewModel(
    private val engine: RecommendationEngine,
    private val localDataSource: LocalDataSource,
    private val addFromApiUseCase: AnimeSaver,
    private val settingsDataStore: SettingsDataStore,
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(LoadingState)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // Stable per-ViewModel seed for consistent shuffle ordering
    @JvmField val seed = Random.nextInt()

    // Own settings StateFlow
    private val settings: StateFlow<Language> = settingsDataStore.data.map { ConfigDefaults.languageOf(it) }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            Language.EN,
        )

    // Cache the last snapshot so UI-only events don't re-fetch from DB
    private var lastSnapshot: RecommendationsSnapshot? = null
    private var isLoading = false
    private var lastRanking: Quota? = null

    init {
        // Show the cached snapshot first
        viewModelScope.launch {
            val cached = withContext(Dispatchers.IO) {
                engine.cache.load()
            }
            // An empty cached snapshot is skipped so the screen stays in LoadingState until
            // refresh finishes.
            if (cached != null && cached.items.isNotEmpty()) {
                applySnapshot(cached, isRefreshing = true)
            }
            // Always do the real computation
            refresh()
        }

        // Auto-recompute when list changes
        viewModelScope.launch {
            localDataSource.observe(null)
                .distinctUntilChanged()
                .debounce(3000L)
                .collect { refresh() }
        }

        // Recompute when default language changes
        viewModelScope.launch {
            // The first value is dropped because it is either the EN default or the initial load.
            // Later values trigger a recompute for the new language.
            settings.drop(1)
                .distinctUntilChanged()
                .collect { lang ->
                    refresh()
                }
        }
    }

    private suspend fun readSettings(): Language {
        // If the DataStore read fails, fall back to EN.
        return try {
            ConfigDefaults.readLanguage(settingsDataStore)
        } catch (t: Throwable) {
            Language.EN
        }
    }

    private suspend fun refresh() {
        val lang = readSettings()
        val snapshot = engine.getRecommendations(lang, false)

        if (snapshot == null || snapshot.items.isEmpty()) {
            // An empty or null result only shows EmptyState when nothing is displayed yet.
            // Otherwise the last ready list stays on screen.
            if (_uiState.value !is ReadyState) {
                _uiState.value = EmptyState
            } else {
                _uiState.update { if (it is ReadyState) it.copy(isRefreshing = false) else it }
            }
            return
        }

        applySnapshot(snapshot, isRefreshing = false)
    }

    private suspend fun applySnapshot(
        snapshot: RecommendationsSnapshot,
        isRefreshing: Boolean,
    ) {
        lastSnapshot = snapshot
        val feedbackFilter = engine.loadJudged()
        val existingState = _uiState.value as? ReadyState
        // Added keys carry over from the previous ReadyState so that a recompute does not drop
        // them. They start empty only when no ready state exists yet.
        val addedKeys = existingState?.addedKeys ?: persistentSetOf()

        // Items matching feedback are removed before counts and quotas are computed, so hidden
        // items never take up quota.
        val visibleItems = snapshot.items.filterNot { item ->
            feedbackFilter.matches(item)
        }

        val sections = buildSections(visibleItems, snapshot).toPersistentList()

        _uiState.value = ReadyState(
            items = sections,
            confidence = snapshot.confidence,
            isColdStart = snapshot.isColdStart,
            addedKeys = addedKeys,
            isRefreshing = isRefreshing,
        )
    }

    private fun buildSections(
        visibleItems: List<RecommendationItem>,
        snapshot: RecommendationsSnapshot,
    ): List<RecommendationItem> {
        val grouped = visibleItems.groupBy { it.contentType }

        val order = ContentType.entries
        val availableCounts = order.associateWith { grouped[it]?.size ?: 0 }
        // The previous ranking is passed in, and the result is stored for the next build.
        val ranking = Quota.computeQuota(snapshot.mix, availableCounts, lastRanking)
        lastRanking = ranking

        // Comparator threshold depends on the snapshot's history size.
        val threshold = 0.04f.takeIf { snapshot.feedbackRevision >= 2 } ?: 0.45f
        val shuffled = grouped.mapValues { (_, items) ->
            items.sortedWith(ShuffleComparator(this, threshold))
        }

        return ButtonComposable.interleaveByQuota(shuffled, ranking)
    }

    /**
     * Adds a recommended title to the library through the add-from-search saver (RecommendationItemHandler's add);
     * once saved, or already there, the card shows it as added.
     */
    suspend fun saveRecommendation(item: RecommendationItem): Boolean {
        val saved = addFromApiUseCase.save(
            ApiSearchResult(item.title, item.subtitle, item.imageUrl, item.episodes, item.description.orEmpty(), item.mediaType,
                item.genres, item.rating, item.source, item.mediaType, item.sourceId),
        ).isSuccess
        if (saved) _uiState.update { if (it is ReadyState) it.copy(addedKeys = it.addedKeys.add(item.id)) else it }
        return saved
    }

    /** A liked or skipped card leaves the feed; the verdict is stored and steers the next lists. */
    fun judge(item: RecommendationItem, verdict: Verdict) {
        _uiState.update { if (it is ReadyState) it.copy(items = (it.items - item).toPersistentList()) else it }
        viewModelScope.launch { engine.recordFeedback(item, verdict) }
    }
}
