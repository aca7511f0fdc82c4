/*
 * Holds the state of the manga title screen in one StateFlow, which starts as BookInfo and is
 * replaced by a source picker or a chapter list state. Two MangaLoadLambda coroutines, kinds 0 and
 * 1, are launched at creation, and search, source selection, loading and reload each run in
 * viewModelScope. search and loadChapters each cancel their previous job before starting a new
 * one, so only the latest request keeps writing the state. chapters holds the unfiltered list, and
 * updateState builds the visible list from it using the binding's language.
 */
package app.manga.reader

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.ops.ChapterFilter
import app.flow.ops.ChapterTranslationController
import app.manga.source.MangaSourceEngine
import app.manga.tail.TailChapterFetcher
import app.progress.ReadingProgressRepository
import com.example.myapplication.manga.data.MangaBinding
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MangaReaderViewModel
  (
    val application: Application,
    val animeId: String,
    val animeTitle: String,
    val animeTitleEn: String,
    val engine: MangaSourceEngine,
    val bindingStore: MangaBindingStore,
    val readingStore: ReadingProgressRepository,
    val cacheStore: MangaChapterCache,
    val downloadStore: MangaDataSource,
    val translateSettings: ChapterTranslationController,
    val tailResolver: TailChapterFetcher,
  ) : ViewModel() {
    // Typed Any because it holds different kinds of screen state, so callers check the type with
    // as? before reading it.
    val mutableState: MutableStateFlow<Any> = MutableStateFlow(BookInfo)
    val state: StateFlow<Any> = mutableState.asStateFlow()

    // Full chapter list of the bound source before language filtering; updateState reads it on
    // every rebuild.
    var chapters: List<MangaChapter> = emptyList()
    // Read once from the controller's state at construction; the shown code does not update it
    // from the controller later.
    var autoTranslate: Boolean = translateSettings.state.value.isActive
    // Handles of running work, kept so that a new request or a reload can cancel the old one.
    var searchJob: Job? = null
    var loadJob: Job? = null
    var syncJob: Job? = null
    var progressJob: Job? = null
    var translateJob: Job? = null

    init {
      viewModelScope.launch(block = MangaLoadLambda(this, 0))
      viewModelScope.launch(block = MangaLoadLambda(this, 1))
    }

    fun updateState(
      binding: MangaBinding,
      preserveManualSelection: Boolean,
    ) {
      // Taken from all chapters, not the filtered ones, and deduplicated and sorted: languages en,
      // ja, en and null give [en, ja].
      val availableLanguages = chapters.mapNotNull { it.language }.distinct().sorted()
      val filteredChapters =
        ChapterFilter.filterChapters(
          targetLanguage = binding.language,
          chapters = chapters,
          loadAlternateSourceEnabled = autoTranslate,
        )
      // Null when the state is not yet a chapter list, and then progress, selection and last-read
      // data start empty.
      val current = mutableState.value as? ChapterFilterState
      mutableState.value =
        ChapterFilterState(
          source = binding,
          chapters = filteredChapters,
          availableLanguages = availableLanguages,
          readProgress = current?.readProgress ?: emptyMap(),
          selectedChapters = current?.selectedChapters ?: emptySet(),
          lastReadMap = current?.lastReadMap ?: emptyMap(),
          searching = preserveManualSelection,
          autoTranslate = autoTranslate,
        )
    }

    /** Changes the chapter list state; any other state is left as it is. */
    fun updateState(transform: (ChapterFilterState) -> ChapterFilterState) {
      val current = mutableState.value as? ChapterFilterState ?: return
      mutableState.value = transform(current)
    }

    fun loadChapters(
      binding: MangaBinding,
      showLoading: Boolean,
    ) {
      // Cancelling first stops an older, slower load from overwriting the result of a newer one.
      loadJob?.cancel()
      loadJob =
        viewModelScope.launch(
          block =
            ChapterLoadCoroutine(
              binding = binding,
              owner = this,
              showLoading = showLoading,
            ),
        )
    }

    fun search(query: String) {
      searchJob?.cancel()
      // The query is passed in the targetEpisode slot, and kind 0 shows a searching picker and
      // then the results.
      searchJob = viewModelScope.launch(block = SearchLambda(kind = 0, owner = this, targetEpisode = query))
    }

    /** Queues the chapter's download for the bound manga; nothing happens without a binding. */
    fun download(chapter: MangaChapter) {
      val binding = (mutableState.value as? ChapterFilterState)?.source ?: return
      viewModelScope.launch { downloadStore.enqueue(binding.mangaId, chapter) }
    }

    /** Binds the title to a picked search result of a source and loads its chapters. */
    fun selectSource(item: MangaItem) {
      // The language is set only when the item lists exactly one; with none or several it is null.
      val binding = MangaBinding(animeId, item.sourceId.value, item.url, item.title, item.languages.singleOrNull())
      viewModelScope.launch {
        // Saved before loading, so the binding is already stored when the chapters load.
        bindingStore.saveBinding(binding)
        loadChapters(binding, true)
      }
    }

    fun reload() {
      // Kind 1 cancels running jobs and removes the binding along with its cached and downloaded
      // chapters, then searches again by title.
      viewModelScope.launch(block = ReloadBindingLambda(kind = 1, owner = this))
    }
  }
