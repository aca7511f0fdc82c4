package app.manga.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.anilist.Language
import app.flow.ops.ImageAnnotator
import com.example.myapplication.manga.domain.MangaPage
import kotlinx.coroutines.flow.map
import sources.SourceFilter
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.translate.MangaTranslator
import java.io.File
import kotlinx.coroutines.Job
import kotlin.coroutines.cancellation.CancellationException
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
import app.flow.ops.ChapterFilter
import app.flow.ops.ChapterTranslationContext
import app.flow.ops.ChapterTranslationController
import app.flow.ops.translatePages
import translation.ChapterTranslationRequest

/**
 * Owns reader navigation (chapter list + current position) and the per-manga reader settings.
 */
class ReaderViewModel(
    val animeId: String,
    initialChapterKey: String,
    private val pageResolver: SourceFilter,
    val readingStore: ReadingProgressRepository,
    val prefetcher: MangaPagePrefetcher,
    private val translateSettings: ChapterTranslationController,
    private val bindings: MangaBindingStore,
    private val workContext: MangaTranslator,
    private val translationService: ImageAnnotator,
) : ViewModel() {

    /**
     * Chapter list is read once at construction; later cache changes are not seen by this
     * navigator.
     */
    @JvmField
    val chapters: List<MangaChapter> = ReaderCache.chapters(animeId)
    private val mutableUiState = MutableStateFlow<ScreenState>(ChapterLoading)
    @JvmField
    val uiState: StateFlow<ScreenState> = mutableUiState.asStateFlow()

    private var chapterJob: Job? = null
    var prefetchJob: Job? = null
    var loadJob: Job? = null
    private var translateJob: Job? = null
    /**
     * Stays -1 when the key is not in the list, so loadSelectedChapter publishes the
     * chapter_missing error.
     */
    var currentIndex: Int = chapters.indexOfFirst { it.key == initialChapterKey }
    /**
     * -1 means no page reported yet; the translation callback overwrites it with the page being
     * translated.
     */
    private var activePageIndex: Int = -1

    private val snapshot = readingStore.observeProgress(listOf(animeId)).map { it[animeId] }

    @JvmField
    val readingMode: StateFlow<ReadingMode> = snapshot
        .map { it?.mode ?: ReadingMode.Webtoon }
        .stateIn(viewModelScope, SharingStarted.Lazily, ReadingMode.Webtoon)
    @JvmField
    val readingDirection: StateFlow<ChapterProgressValue> = snapshot
        .map { it?.direction ?: ChapterProgressValue.Rtl }
        .stateIn(viewModelScope, SharingStarted.Lazily, ChapterProgressValue.Rtl)
    @JvmField
    val translateEnabled: StateFlow<Boolean> = translateSettings.state
        .map { it.isActive }
        .stateIn(viewModelScope, SharingStarted.Lazily, false)
    /**
     * Unlike the settings flows, this one stops collecting five seconds after the last subscriber
     * leaves.
     */
    @JvmField
    val pageTranslations: StateFlow<Map<Int, File>> = translationService.pageTranslations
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
        chapterJob = viewModelScope.launch { mutableUiState.value = openChapter(chapter) }
    }

    /**
     * Resolves the chapter's pages through its source and places the reader at the stored
     * position; an empty page list or a failing source gives an error state.
     */
    private suspend fun openChapter(chapter: MangaChapter): ScreenState {
        val pages: List<MangaPage> = try {
            pageResolver.resolvePages(chapter)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return ChapterNavigatorError(e.message ?: "pages_failed")
        }
        if (pages.isEmpty()) return ChapterNavigatorError("pages_empty")
        val progress = readingStore.getChapterProgress(animeId, chapter.key)
        // A chapter already read to the end opens again from its first page.
        val start = if (progress == null || progress.read) 0 else progress.pageIndex.coerceIn(0, pages.size - 1)
        val translation = buildTranslation(this, chapter)
        return Ready(
            chapter = chapter,
            pages = pages,
            startPage = start,
            startOffsetFraction = if (start == 0) 0f else progress?.scrollOffsetFraction ?: 0f,
            hasPrevious = currentIndex > 0,
            hasNext = currentIndex < chapters.size - 1,
            translation = translation,
        )
    }

    fun reload() = loadSelectedChapter()

    fun load() = reload()

    /** Opens the chapter with [chapterKey]; an unknown key or the current chapter does nothing. */
    fun openChapter(chapterKey: String) {
        val index = chapters.indexOfFirst { it.key == chapterKey }
        if (index >= 0 && index != currentIndex) {
            currentIndex = index
            reload()
        }
    }

    fun openPrevious() {
        val next = currentIndex - 1
        if (next >= 0 && next < chapters.size) {
            currentIndex = next
            reload()
        }
    }

    fun openNext() {
        val next = currentIndex + 1
        if (next >= 0 && next < chapters.size) {
            currentIndex = next
            reload()
        }
    }

    /**
     * The reader reports the page now shown; progress is saved after a short pause and the next
     * pages are prefetched when the page changed.
     */
    fun onPageChanged(index: Int, offset: Float?) {
        val s = uiState.value as? Ready ?: return
        val pageChanged = index != activePageIndex
        activePageIndex = index
        prefetchJob?.cancel()
        prefetchJob = viewModelScope.launch { PrefetchDelayLambda(pageChanged, this@ReaderViewModel, s, index, offset)() }
        if (pageChanged) {
            loadJob?.cancel()
            loadJob = viewModelScope.launch {
                prefetcher.prefetchNextChapter(s.pages, index, chapters.getOrNull(currentIndex + 1))
            }
            // A chapter that gets a translation has it made from the page now shown on.
            s.translation?.let { request ->
                translateJob?.cancel()
                translateJob = viewModelScope.launch {
                    request.delta.translatePages(request.context, s.pages, index, workContext.translate(animeId))
                }
            }
        }
    }

    /** Stores the reading mode and direction for this manga. */
    fun setLayout(mode: ReadingMode, direction: ChapterProgressValue) {
        viewModelScope.launch {
            readingStore.updateSnapshot(animeId) { it.copy(mode = mode, direction = direction) }
        }
    }

    fun toggleCropBorders() {
        viewModelScope.launch {
            readingStore.updateSnapshot(animeId) { it.copy(cropBorders = !(it.cropBorders ?: false)) }
        }
    }

    private companion object {
        /**
         * Builds a translation request for [chapter], or null when translation is off or the
         * bound language isn't one the translator supports.
         */
        suspend fun buildTranslation(navigator: ReaderViewModel, chapter: MangaChapter): ChapterTranslationRequest? {
            // Returns before touching bindings when translation is off, so the reload only runs when
            // it is active.
            if (!navigator.translateSettings.state.value.isActive) return null
            navigator.bindings.load()
            val binding = navigator.bindings.findBinding(navigator.animeId)
            val target = binding?.language
            // Gap filling counts as on here, so a chapter of another supported language gets a
            // translation request.
            return if (ChapterFilter.isAlternateLanguage(chapter, target, loadAlternateSourceEnabled = true)) {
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
                    context = ChapterTranslationContext(chapter.sourceId.value, chapter.key, lang,
                        { pageIndex: Int -> navigator.activePageIndex = pageIndex },
                        chapter.language == "ja", chapter.language ?: "ja"),
                )
            } else null
        }
    }
}
