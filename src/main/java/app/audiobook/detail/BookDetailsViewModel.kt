/*
 * Drives the book screen from one state flow: load fetches the book from the configured source
 * whose id matches the state's source, persists it into the library, then fills in the stored
 * cover override, saved progress and a favourite flag observed from the library. Most actions need
 * the library entry that load stores and return early without it. The load, favourite observation
 * and cover search each keep a job that the next call cancels, so an older answer cannot overwrite
 * newer state. rejectSource rewrites the state's source and key and then runs load again against
 * them.
 */
package app.audiobook.detail

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audiobook.BookSearchRepository
import app.audiobook.CoverOption
import app.data.AudiobookWork
import app.library.AudiobookRepository
import app.library.OpenedBook
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import app.restriction.SourceBookRef
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import playback.PlaybackLoader

/**
 * The book screen's view model: loads a source's book, stores it in the library, and acts on it
 * (listen, favourite, listened mark, cover, authors and narrators, another source).
 */
class BookDetailsViewModel(
    source: String,
    key: String,
    private val title: String,
    private val context: Context,
    private val sources: List<BookSource>,
    private val repository: AudiobookRepository,
    private val loader: PlaybackLoader,
    private val search: SourceAggregator,
    private val covers: BookSearchRepository?,
) : ViewModel() {
    /**
     * Starts as loading with only the source and key; the load started in init fills in the rest.
     */
    private val mutableState = MutableStateFlow(BookDetailsState(source, key))
    val state: StateFlow<BookDetailsState> = mutableState.asStateFlow()

    private val favorite = MutableStateFlow(false)
    val isFavorite: StateFlow<Boolean> = favorite.asStateFlow()

    /**
     * Kept so the next load, observation or search can cancel the one still running.
     */
    private var loadJob: Job? = null
    private var favoriteJob: Job? = null
    private var searchJob: Job? = null
    /**
     * Each notice takes the next number, so two notices of the same kind and argument still carry
     * different numbers.
     */
    private var noticeSeq = 0

    init {
        load()
    }

    private fun load() {
        val current = mutableState.value
        // Cancelling first stops a slower earlier fetch (from retry or a source switch) from
        // writing its result after this one.
        loadJob?.cancel()
        // An unknown source (a book of a source no longer configured) can only fail.
        val source = sources.firstOrNull { it.id == current.source }
        if (source == null) {
            mutableState.update { it.copy(loading = false, error = true) }
            return
        }
        mutableState.update { it.copy(loading = true, error = false) }
        loadJob = viewModelScope.launch {
            // Any answer that is not FetchSuccess is kept whole as the failure for the screen to
            // show.
            val result = source.fetchBook(SourceBookRef(current.source, current.key))
            if (result !is FetchSuccess) {
                mutableState.update { it.copy(loading = false, error = true, failure = result) }
                return@launch
            }
            val details = result.value
            // The book is persisted before the variation lookup so that lookup reads the entry
            // just written.
            val opened = repository.persistScrapedBook(details, source)
            // A cover the user chose earlier is kept in the library and shown over the source's.
            val stored = repository.bookVariationById(opened.narrationId)
            // Example: stored cover "a" and source cover "b" give override "a"; equal addresses,
            // or no stored variation, give null and the source's cover shows.
            val override = stored?.coverUrl?.takeIf { it != details.book.coverUrl }
            val progress = repository.progress(opened.narrationId)
            // preview is cleared because the real details replace the listing that rejectSource
            // showed during the load.
            mutableState.update {
                it.copy(
                    loading = false,
                    details = details,
                    preview = null,
                    coverOverride = override,
                    libraryEntry = opened,
                    progress = progress,
                )
            }
            // Observation waits until the library entry exists, because it is keyed by that
            // entry's work id.
            observeFavorite(opened.workId)
        }
    }

    private fun observeFavorite(workId: String) {
        favoriteJob?.cancel()
        favoriteJob = viewModelScope.launch {
            // Only a stored value of exactly 1 counts as favourite; a missing work reads as false.
            repository.observeWork(workId).collect { work -> favorite.value = work?.is_favorite == 1L }
        }
    }

    private fun notify(kind: CoverStatus, arg: String = "") {
        mutableState.update { it.copy(notice = BookNotice(kind, arg, ++noticeSeq)) }
    }

    /** Plays the book from its saved position (or the start). */
    fun listen() {
        // Does nothing until load has stored the library entry.
        val opened = mutableState.value.libraryEntry ?: return
        viewModelScope.launch { loader.openBook(opened) }
    }

    /** Plays the book from the start of chapter [index]. */
    fun playChapter(index: Int) {
        val opened = mutableState.value.libraryEntry ?: return
        viewModelScope.launch { loader.openBook(opened, index = index) }
    }

    fun toggleFavorite() {
        val opened = mutableState.value.libraryEntry ?: return
        // The flag is not set here; it changes only through the collection started in
        // observeFavorite.
        val target = !favorite.value
        viewModelScope.launch { repository.setFavorite(opened.workId, target) }
    }

    /**
     * Reruns the whole load with the state's current source and key.
     */
    fun retry() = load()

    /**
     * Makes the library's narration of this book read by [narrator] the one that plays; nothing
     * happens when the library holds no such narration.
     */
    fun selectNarration(narrator: String) {
        val opened = mutableState.value.libraryEntry ?: return
        viewModelScope.launch {
            // Each narration's narrator list is decoded from JSON and the first one containing the
            // exact name wins; no match ends the coroutine without a change.
            val narrationId = repository.withIoContext {
                dao.narrationsByWork(opened.workId).executeAsList()
                    .firstOrNull { narrator in AudiobookRepository.decodeStringList(it.narratorsJson) }
                    ?.narrationId
            } ?: return@launch
            repository.updateSelectedNarration(opened.workId, narrationId)
        }
    }

    /**
     * Dropping the notice lets a later notice replace it in the state.
     */
    fun clearNotice() = mutableState.update { it.copy(notice = null) }

    /** Marks the book as listened, or takes the mark away again. */
    fun toggleListened() {
        val opened = mutableState.value.libraryEntry ?: return
        // A missing progress record counts as not listened, so the first tap marks the book.
        val listened = mutableState.value.progress?.finished == true
        viewModelScope.launch {
            repository.upsertProgress(opened, !listened, null)
            // Progress is read back from the repository rather than built locally, so the screen
            // shows what was stored.
            val progress = repository.progress(opened.narrationId)
            mutableState.update { it.copy(progress = progress) }
            // The kind follows the value before the toggle: a book that was listened gets
            // ListenedCleared.
            notify(if (listened) CoverStatus.ListenedCleared else CoverStatus.ListenedMarked)
        }
    }

    /** Opens the cover sheet and searches covers for the book's own title. */
    fun openCovers() {
        mutableState.update { it.copy(sheet = BookSheet.Cover) }
        // Until details arrive, the title given to the constructor is searched.
        searchCovers(mutableState.value.details?.book?.title ?: title)
    }

    fun openPeople() = mutableState.update { it.copy(sheet = BookSheet.People) }

    fun closeSheet() = mutableState.update { it.copy(sheet = null) }

    /** Looks for covers of [query] (the book's authors narrow the search); a new search replaces a running one. */
    fun searchCovers(query: String) {
        // Without a cover repository no search runs, though openCovers has already opened the
        // sheet.
        val lookup = covers ?: return
        val authors = mutableState.value.details?.book?.authors.orEmpty()
        searchJob?.cancel()
        mutableState.update { it.copy(coverSearch = it.coverSearch.copy(loading = true, query = query)) }
        searchJob = viewModelScope.launch {
            // Each URL's host labels its option; a URL without a host gets an empty label.
            val options = lookup.lookupUrls(query, authors).map { url -> CoverOption(url, Uri.parse(url).host.orEmpty()) }
            mutableState.update { it.copy(coverSearch = it.coverSearch.copy(items = options, loading = false)) }
        }
    }

    /** Makes [option] the book's cover in the library. */
    fun pickCover(option: CoverOption) {
        val opened = mutableState.value.libraryEntry ?: return
        setCover(opened, option.url, CoverStatus.CoverChanged)
    }

    /** Copies the picture at [uri] into the app's files and makes it the book's cover on this device. */
    fun uploadCover(uri: Uri) {
        val opened = mutableState.value.libraryEntry ?: return
        // saving is set before the copy so the sheet shows work under way; the failure branch
        // below resets it.
        mutableState.update { it.copy(coverSearch = it.coverSearch.copy(saving = true)) }
        viewModelScope.launch {
            val file = runCatching {
                withContext(Dispatchers.IO) {
                    // The file is named after the work id, so a later upload for the same work
                    // overwrites the earlier picture.
                    val dir = File(context.filesDir, "covers").apply { mkdirs() }
                    val target = File(dir, "${opened.workId}.img")
                    // A null stream throws here, which runCatching turns into a null file and a
                    // CoverFailed notice, as it does for any copy error.
                    context.contentResolver.openInputStream(uri)!!.use { input ->
                        target.outputStream().use { input.copyTo(it) }
                    }
                    target
                }
            }.getOrNull()
            if (file == null) {
                mutableState.update { it.copy(coverSearch = it.coverSearch.copy(saving = false)) }
                notify(CoverStatus.CoverFailed)
            } else {
                // The local file is stored as a file URI string through the same path as a picked
                // cover.
                setCover(opened, Uri.fromFile(file).toString(), CoverStatus.CoverImportedLocal)
            }
        }
    }

    /**
     * On success the new address becomes the override and the sheet closes; on failure the
     * previous override and the open sheet stay, and CoverFailed is shown.
     */
    private fun setCover(opened: OpenedBook, url: String, done: CoverStatus) {
        viewModelScope.launch {
            mutableState.update { it.copy(coverSearch = it.coverSearch.copy(saving = true)) }
            // A throw from updateCover counts as not saved instead of ending the coroutine.
            val saved = runCatching { repository.updateCover(opened.workId, url) }.isSuccess
            mutableState.update {
                it.copy(
                    coverOverride = if (saved) url else it.coverOverride,
                    sheet = if (saved) null else it.sheet,
                    coverSearch = it.coverSearch.copy(saving = false),
                )
            }
            notify(if (saved) done else CoverStatus.CoverFailed)
        }
    }

    /** Stores corrected [authors] and [narrators] for the book and shows them. */
    fun savePeople(authors: List<String>, narrators: List<String>) {
        val opened = mutableState.value.libraryEntry ?: return
        viewModelScope.launch {
            val names = ListSerializer(String.serializer())
            repository.withIoContext {
                // A work or narration missing from the library is skipped without an error.
                val work = dao.workById(opened.workId).executeAsOneOrNull() as AudiobookWork?
                if (work != null) {
                    dao.upsertWork(work.copy(authors_json = AudiobookRepository.json.encodeToString(names, authors), updated_at = clock()))
                }
                val narration = dao.narrationById(opened.narrationId).executeAsOneOrNull()
                if (narration != null) {
                    dao.upsertNarration(narration.copy(narratorsJson = AudiobookRepository.json.encodeToString(names, narrators)))
                }
            }
            // The screen shows the new names even when neither row was found.
            mutableState.update {
                val details = it.details
                it.copy(
                    sheet = null,
                    details = details?.copy(book = details.book.copy(authors = authors, narrators = narrators)),
                )
            }
            notify(CoverStatus.PeopleSaved)
        }
    }

    /**
     * The source holds the wrong book: its copy is marked unavailable and the same book is looked
     * for on the other sources; the first that answers is opened instead.
     */
    fun rejectSource() {
        // The state is captured before searching so the source being rejected is known after the
        // suspension.
        val current = mutableState.value
        val book = current.details?.book ?: return
        viewModelScope.launch {
            // Matches from the current source are dropped, so the rejected copy can't be chosen
            // again.
            val candidates = search.matchByTitleAndAuthors(book.title, book.authors)
                .filter { it.ref.source != current.source }
            var found: Pair<SourceBook, BookSource>? = null
            // Candidates are tried in the order returned; those of unconfigured sources are
            // skipped and the first whose fetch succeeds wins, though load later fetches it again.
            for (candidate in candidates) {
                val source = sources.firstOrNull { it.id == candidate.ref.source } ?: continue
                if (source.fetchBook(candidate.ref) is FetchSuccess) {
                    found = candidate to source
                    break
                }
            }
            // With no replacement nothing changes: the current copy stays available and stays
            // shown.
            if (found == null) {
                notify(CoverStatus.NoOtherSource)
                return@launch
            }
            // The old copy is marked unavailable only once a replacement has been confirmed.
            current.libraryEntry?.let { repository.setAvailable(it.variantId, false) }
            val (candidate, source) = found
            mutableState.update {
                // details are cleared and the candidate shown as preview while load fetches the
                // new source's details.
                it.copy(source = candidate.ref.source, key = candidate.ref.key, details = null, preview = candidate)
            }
            // The notice carries the new source's name as its argument.
            notify(CoverStatus.SwitchedSource, source.name)
            // load reads the new source and key from the state just updated.
            load()
        }
    }
}
