package app.audiobook.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.imports.ImportTask
import app.library.AudiobookRepository
import app.library.ContinueItem
import app.library.OpenedBook
import app.library2.CatalogSearch
import playback.PlaybackLoader
import app.startup.ShelfRefreshTask
import com.example.myapplication.audiobooks.data.AudiobookCatalog
import com.example.myapplication.audiobooks.data.CachedBook
import com.example.myapplication.audiobooks.data.CachedShelf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ShelfViewModel(
    val catalog: AudiobookCatalog,
    repository: AudiobookRepository,
    launcher: PlaybackLoader,
    importer: CatalogSearch,
) : ViewModel() {
    val repository = repository
    val launcher = launcher
    val importer = importer
    /**
     * Eagerly started so shelves load at creation; null means not yet emitted, distinct from an
     * empty list.
     */
    val shelves = repository.observeLibraryWorks().stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val selectedTabState = MutableStateFlow(0)
    val selectedTab = selectedTabState.asStateFlow()
    val recentBooks = catalog.recentBooks
    /**
     * Keeps upstream alive 5 seconds after the last subscriber leaves, so a quick configuration
     * change does not restart it.
     */
    val continueBooks = repository.observeRecent(5L).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L),
        emptyList())

    val shelfCache = MutableStateFlow<Map<String, CachedShelf>>(emptyMap())
    val shelfCacheView = shelfCache.asStateFlow()
    val loadingIds = MutableStateFlow<Set<String>>(emptySet())
    val loadingIdsView = loadingIds.asStateFlow()
    val lastUpdated = MutableStateFlow(0L)
    val lastUpdatedView = lastUpdated.asStateFlow()

    val uiState = MutableStateFlow<Any?>(UiState)
    val uiStateView = uiState.asStateFlow()

    companion object {
        /** The source of the library's own books on the shelves (they have no source page). */
        const val LIBRARY = "library"
    }

    init {
        // Two startup tasks and a refresh run concurrently in viewModelScope and are cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch(block = ShelfStartupTask(this, 0))
        viewModelScope.launch(block = ShelfStartupTask(this, 1))
        viewModelScope.launch(block = ShelfRefreshTask(this))
    }

    suspend fun loadShelf(shelfId: String) {
        // The id stays in loadingIds after a successful load, so callers can treat it as already
        // requested.
        loadingIds.update { it + shelfId }
        // "showcase_v3" has its own loader; every other id goes through fetchShelf.
        val result = if (shelfId == "showcase_v3") {
            catalog.loadShowcase()
        } else {
            catalog.fetchShelf(shelfId)
        }
        // A null result never overwrites an existing cache entry; the id is released only when
        // nothing is cached.
        if (result != null) {
            shelfCache.update { it + (shelfId to result) }
        } else if (shelfCache.value[shelfId] == null) {
            // Nothing cached for this shelf, so it may be requested again.
            loadingIds.update { it - shelfId }
        }
    }

    /** Asks again for a shelf that failed to load (its card's tap). */
    fun retry(shelfId: String) {
        viewModelScope.launch { loadShelf(shelfId) }
    }

    /**
     * Plays [book] (its details' Listen): a book of the library from its kept narration, a catalogue book from its
     * source.
     */
    fun play(book: CachedBook) {
        val kept = shelves.value?.firstOrNull { book.source == LIBRARY && it.workId.value == book.bookId }
        val narration = kept?.narrationId
        val variant = kept?.variantId
        viewModelScope.launch {
            if (narration != null && variant != null) launcher.openBook(OpenedBook(kept.workId.value, narration.value, variant.value))
            else PlayBookCoroutine(this@ShelfViewModel, book, true).invoke()
        }
    }

    /** Goes on with a book listened to last, where it stopped; [play] (its play button) also opens the player. */
    fun resume(item: ContinueItem, play: Boolean) {
        val variant = item.variantId ?: return
        viewModelScope.launch { launcher.openBook(OpenedBook(item.workId.value, item.narrationId.value, variant.value), updateCounter = play) }
    }

    fun runWithStatus(s: String, block: (Any?) -> Unit) {
        // Status is set before the task launches, so observers see it before any import work.
        uiState.value = StatusItem(s)
        viewModelScope.launch(block = ImportTask(this, block))
    }
}
