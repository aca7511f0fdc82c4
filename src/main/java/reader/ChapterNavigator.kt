package reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.anilist.Language
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.translate.MangaTranslator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.manga.prefetch.MangaPagePrefetcher
import app.progress.ChapterProgressValue
import app.progress.ReadingMode
import app.progress.ReadingProgressRepository
import app.manga.tail.TailChapterFetcher
import app.flow.ops.ChapterFilter
import app.flow.ops.ChapterTranslationContext
import app.flow.ops.ChapterTranslationController
import translation.ChapterTranslationRequest
import translation.FlowSource

/**
 * Owns reader navigation (chapter list + current position) and the per-manga reader settings.
 */
class ChapterNavigator(
    private val animeId: String,
    initialChapterKey: String,
    private val pageResolver: TailChapterFetcher,
    private val readingStore: ReadingProgressRepository,
    private val prefetcher: MangaPagePrefetcher,
    private val translateSettings: ChapterTranslationController,
    private val bindings: MangaBindingStore,
    private val workContext: MangaTranslator,
    private val translationService: FlowSource,
) : ViewModel() {

    /**
     * Chapter list is read once at construction; later cache changes are not seen by this
     * navigator.
     */
    private val chapters: List<MangaChapter> = MangaChapterCache.chapters(animeId)
    private val mutableUiState = MutableStateFlow<UiState>(ChapterLoading)
    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    private var chapterJob: Job? = null
    private var prefetchJob: Job? = null
    private var translateJob: Job? = null
    /**
     * Stays -1 when the key is not in the list, so loadSelectedChapter publishes the
     * chapter_missing error.
     */
    private var currentIndex: Int = chapters.indexOfFirst { it.key == initialChapterKey }
    /**
     * -1 means no page reported yet; the translation callback overwrites it with the page being
     * translated.
     */
    private var activePageIndex: Int = -1

    val readingMode: StateFlow<ReadingMode> = readingStore
        .readingMode(animeId)
        .stateIn(viewModelScope, SharingStarted.Lazily, ReadingMode.Webtoon)
    val readingDirection: StateFlow<ChapterProgressValue> = readingStore
        .readingDirection(animeId)
        .stateIn(viewModelScope, SharingStarted.Lazily, ChapterProgressValue.Rtl)
    val translateEnabled: StateFlow<Boolean> = readingStore
        .translateEnabled(animeId)
        .stateIn(viewModelScope, SharingStarted.Lazily, false)
    /**
     * Unlike the settings flows, this one stops collecting five seconds after the last subscriber
     * leaves.
     */
    val pageTranslations = readingStore
        .pageTranslations(animeId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    init {
        loadSelectedChapter()
    }

    fun loadSelectedChapter() {
        // Covers both an unknown initial key and an empty chapter list.
        val chapter = chapters.getOrNull(currentIndex) ?: run {
            mutableUiState.value = ChapterNavigatorError("chapter_missing")
            return
        }
        // Cancel before launching so a slower earlier resolve cannot overwrite the state of the
        // newer chapter.
        chapterJob?.cancel()
        translateJob?.cancel()
        // Reset so a page index from the previous chapter's translation is not carried over.
        activePageIndex = -1
        chapterJob = viewModelScope.launch { mutableUiState.value = pageResolver.resolve(chapter) }
    }

    private companion object {
        /**
         * Builds a translation request for [chapter], or null when translation is off or the
         * bound language isn't one the translator supports.
         */
        suspend fun buildTranslation(navigator: ChapterNavigator, chapter: MangaChapter): ChapterTranslationRequest? {
            // Returns before touching bindings when translation is off, so the reload only runs when
            // it is active.
            if (!navigator.translateSettings.state.value.isActive) return null
            navigator.bindings.load()
            val binding = navigator.bindings.findBinding(navigator.animeId)
            val target = binding?.language
            // Unknown chapter languages count as alternate here, so they still get a translation
            // request.
            return if (ChapterFilter.isAlternateLanguage(chapter, target, includeUnknown = true)) {
                // Only ru and en map to a translator language; any other target, including null,
                // yields no request.
                val lang = when (target) {
                    "ru" -> Language.RU
                    "en" -> Language.EN
                    else -> return null
                }
                // The flag is true only for Japanese sources; a missing source language is passed
                // on as ja.
                ChapterTranslationRequest(
                    delta = navigator.translationService,
                    context = ChapterTranslationContext(chapter.title, chapter.key, lang,
                        { pageIndex: Int -> navigator.activePageIndex = pageIndex },
                        chapter.sourceLanguage == "ja", chapter.sourceLanguage ?: "ja"),
                )
            } else null
        }
    }
}
