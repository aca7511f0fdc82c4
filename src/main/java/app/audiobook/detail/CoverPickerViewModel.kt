/*
 * Holds the state of a book detail screen with a cover picker in one MutableStateFlow, which is
 * exposed read-only as state and as the derived hasResults flow. setupSource picks a source by
 * name, or the local id, and starts a load. The other public methods then act on the opened book
 * or on its details. openItem loads narrations, author books and related books at the same time
 * and stores all three in one update. Cover outcomes and other notices go through setStatus.
 * loadJob, searchJob and coverJob each keep one task of their kind, and the old task is cancelled
 * before a new one is started.
 */
package app.audiobook.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.audiobook.BookMetadataFetcher
import app.audiobook.BookSearchRepository
import app.episodes.SuspendTask
import app.flow.ActionFlowLambda
import app.flow.ops.IndexedFlow
import app.di.ScopedLambda
import app.library.AudiobookRepository
import app.library.BookChangeEvent
import app.library.ChangedOnDevice
import app.library.CoverChanged
import app.library.CoverStore
import app.library.LoadSourceBookTask
import app.library.OpenedBook
import app.library.WorkLookupLambda
import app.background.tasks.MultiTaskLambda
import app.metadata.CoverRefreshTask
import app.recommend.CoroutineTask
import app.restriction.AudiobookResolver
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.text.normalized
import playback.PlaybackLoader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CoverPickerViewModel(
    sourceId: String,
    key: String,
    private val title: String,
    private val sources: List<BookSource>,
    internal val repository: AudiobookRepository,
    private val launcher: PlaybackLoader,
    private val search: SourceAggregator,
    private val sourceCache: BookMetadataFetcher?,
    private val selectedItems: BookSearchRepository?,
    internal val importer: CoverStore?,
    private val tagger: AudiobookResolver?,
    private val preview: ScopedLambda?,
) : ViewModel() {
    /**
     * setupSource cancels this before it starts a new load, so a slow earlier load cannot
     * overwrite the state of the newer source.
     */
    private var loadJob: Job? = null
    /**
     * loadAudiobookRefs replaces this after cancelling it, so only the latest cover query keeps
     * running.
     */
    private var searchJob: Job? = null
    private var coverJob: Job? = null
    /**
     * Raised before each notice, so two notices with the same status and message still differ in
     * value.
     */
    private var eventSeq = 0
    /**
     * Starts in the loading state with no details, an empty sourceName and no open sheet.
     */
    internal val mutableState = MutableStateFlow(
        BookDetailsState(
            sourceId,
            key,
            "",
            true,
            false,
            false,
            null,
            null,
            null,
            emptyList(),
            emptyList(),
            false,
            false,
            null,
            null,
            SheetState.None,
            CoverPickerState(),
            null,
            emptyList(),
        ),
    )
    val state: StateFlow<BookDetailsState> = mutableState.asStateFlow()
    /**
     * Derived from mutableState. It starts as false and stays shared for 5 seconds after the last
     * subscriber leaves.
     */
    val hasResults: StateFlow<Boolean> =
        IndexedFlow(mutableState, 17)
            .transformLatest(ActionFlowLambda(null, this, 7))
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                false,
            )

    init {
        // The first load always passes isLocal as true.
        setupSource(sourceId, key, true)
    }

    /**
     * Searches by title only, with no authors. It drops matches from the given source and sorts
     * the rest, then fetches at most the first three in order. For example, with five matches only
     * the top three are tried. The first whose source is known and whose fetch gives FetchSuccess
     * is returned. Otherwise the result is null.
     */
    private suspend fun resolveFirstMatch(source: BookSource): SourceBook? {
        val card = search.matchByTitleAndAuthors(title = title, authors = emptyList())
        for (candidate in card
            .filter { item -> item.ref.source != source.name }
            .sortedWith(CandidateOrder(this, 0))
            .take(3)) {
            val candidateSource =
                sources.firstOrNull { containsCallback -> containsCallback.name == candidate.ref.source }
            // A candidate whose source name is not in sources is skipped and not fetched.
            if (candidateSource != null && candidateSource.fetchBook(candidate.ref) is FetchSuccess) {
                return candidate
            }
        }
        return null
    }

    private fun onCoverResult(result: BookChangeEvent?) {
        // saving is always cleared. The sheet closes only when the cover changed on a source or on
        // the device.
        mutableState.update {
            val changed = result is CoverChanged || result is ChangedOnDevice
            it.copy(
                sheet = if (changed) {
                    SheetState.None
                } else {
                    it.sheet
                },
                coverPicker = it.coverPicker.copy(
                    saving = false,
                ),
            )
        }
        // A CoverChanged whose URL has the collection-attachment scheme counts as imported, and
        // any other CoverChanged counts as changed. A ChangedOnDevice counts as a local import,
        // and null or any other event counts as a failure.
        setStatus(
            when (result) {
                is CoverChanged -> if (result.coverUrl.startsWith("collection-attachment://")) CoverStatus.CoverImported else CoverStatus.CoverChanged
                is ChangedOnDevice -> CoverStatus.CoverImportedLocal
                else -> CoverStatus.CoverFailed
            },
            "",
        )
    }

    private suspend fun CoroutineScope.openItem(
        result: SourceBookDetails,
        saved: OpenedBook,
        loadContents: suspend () -> List<SourceBook>,
    ) {
        // Cancels the cover task of a previously opened item before starting the one for this
        // item.
        coverJob?.cancel()
        coverJob = viewModelScope.launch(block = MultiTaskLambda(this@CoverPickerViewModel, saved, null, 26))
        // A cover refresh is tried only with a search repository present and when the stored work
        // has no cover. That includes the case where the lookup returns null.
        if (selectedItems != null) {
            val current = repository.withIoContext(WorkLookupLambda(repository, saved.id, null, 1))
            if (current?.coverUrl.isNullOrBlank()) {
                launch(block = CoverRefreshTask(this@CoverPickerViewModel, result, saved, null, 24))
            }
        }

        // The three loads run at the same time in this scope. If any await throws, the state
        // update below is skipped.
        val narrations = async(block = MultiTaskLambda(this@CoverPickerViewModel, result, null, 27))
        val authorBooks = async(block = SuspendTask(this@CoverPickerViewModel, result, null, 3))
        val details =
            async { loadContents() }
        val narrationRows = narrations.await()
        val resolvedDetails = details.await()
        val authorRows = authorBooks.await()
        // A single update, so narrations, related books and author books appear together.
        mutableState.update {
            it.copy(
                narrations = narrationRows,
                relatedBooks = resolvedDetails,
                authorBooks = authorRows,
            )
        }
    }

    // Other editions of the book: search matches with a distinct identifier key, followed by the book itself.
    private suspend fun findEditions(result: SourceBookDetails): List<SourceBook> {
        val book = result.book
        // The book's own ref is dropped, as are matches with no identifiers and matches sharing
        // the book's key. distinctBy keeps the first match per key in sorted order. For example,
        // identifiers B,A and A,B both give the key "A B" and count as one edition.
        val matches = search.matchByTitleAndAuthors(title = book.title, authors = book.authors)
            .sortedWith(CandidateOrder(this, 1))
        val ownKey = editionKey(book)
        return matches
            .filter { item -> item.ref != book.ref && item.identifiers.isNotEmpty() && editionKey(item) != ownKey }
            .distinctBy { item -> editionKey(item) } + listOf(book)
    }

    /**
     * Closes any open sheet and leaves the rest of the state unchanged.
     */
    fun trimBookDetailsState() = mutableState.update { it.copy(sheet = SheetState.None) }

    fun setupSource(
        value: String,
        launch: String,
        isLocal: Boolean,
    ) {
        // The local id bypasses the sources lookup, so sourceName is left empty.
        if (value == LOCAL_SOURCE_ID) {
            loadJob?.cancel()
            mutableState.update {
                it.copy(
                    source = LOCAL_SOURCE_ID,
                    key = launch,
                    sourceName = "",
                    loading = true,
                    error = false,
                    notFound = false,
                    launchError = false,
                )
            }
            loadJob = viewModelScope.launch(block = SuspendTask(launch, this, null, 4))
            return
        }
        // For an unknown name, the error flag is recorded and the method returns through the let.
        // No load is started.
        val source = sources.firstOrNull { it.name == value } ?: mutableState.update {
            it.copy(source = value, key = launch, loading = false, error = true)
        }.let { return }
        loadJob?.cancel()
        mutableState.update {
            it.copy(
                source = value,
                key = launch,
                sourceName = source.displayName,
                loading = true,
                error = false,
                notFound = false,
                launchError = false,
                editions = emptyList(),
            )
        }
        loadJob = viewModelScope.launch(block = LoadSourceBookTask(source, launch, isLocal, this, null))
    }

    /**
     * Does nothing until a book is opened. A null query is shown as an empty string, but the raw
     * value is passed to the search task.
     */
    fun loadAudiobookRefs(value: String?) {
        val book = mutableState.value.opened ?: return
        searchJob?.cancel()
        mutableState.update {
            it.copy(
                coverPicker = it.coverPicker.copy(
                    loading = true,
                    query = value.orEmpty(),
                ),
            )
        }
        searchJob = viewModelScope.launch(block = CoroutineTask(this, book.id, value, null, 15))
    }

    fun loadItemDetails(
        value: Int?,
    ) {
        // Does nothing until details are loaded. launchError is reset so that an earlier failure
        // is not shown during the new launch.
        val details = mutableState.value.details ?: return
        mutableState.update {
            it.copy(
                launching = true,
                launchError = false,
            )
        }
        viewModelScope.launch(block = CoroutineTask(details, this, value, null, 14))
    }

    fun setStatus(state: CoverStatus, message: String) = mutableState.update { it.copy(notice = BookNotice(state = state, message = message, eventSeq = ++eventSeq)) }

    private companion object {
        /**
         * Reserved source id for books stored on the device, which setupSource handles apart from
         * the sources list.
         */
        const val LOCAL_SOURCE_ID = "local"

        // Space-separated, sorted key built from a book's normalized identifiers.
        fun editionKey(book: SourceBook): String =
            normalized(book.identifiers).sorted().joinToString(" ")
    }
}
