/*
 * Wraps many single-argument callbacks in one function-reference object. The integer kind, fixed
 * at construction, picks which branch of invoke runs, and the receiver given to the superclass is
 * cast to the type that branch expects. Most branches forward the argument to a view model,
 * directly or by launching a coroutine in its viewModelScope after some synchronous state change,
 * and return Unit. A few return a value instead, such as a parsed number, a catalog lookup, a file
 * name or whether a key event was consumed. The companion supplies the owner class, name and JVM
 * signature the reference reports for a kind. Callers must pair each kind with a receiver and
 * argument of matching types.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.example.myapplication.audiobooks.data.remote.web

import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.lifecycle.viewModelScope
import audiolibrary.AudiobookLibraryViewModel
import audiolibrary.PlayerOpening
import audiosource.AudiobookSourceViewModel
import catalog.AnimeCatalog
import com.example.myapplication.audiobooks.data.CachedBook
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import com.example.myapplication.media.source.VetroVideo
import contextmenu.ContextMenuNode
import editing.CommitText
import entries.EntryDraft
import entries.EntryEditorViewModel
import entries.SearchFailed
import entries.SearchIdle
import entries.SearchViewModel
import entries.isSameEntry
import geometry.Position
import app.enrichment.PosterCandidate
import app.enrichment.TitleCandidate
import io.ktor.utils.io.ByteWriteChannel
import java.time.LocalDate
import keyinput.KeyInput
import keyinput.keyEventType
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import mangaui.MangaDetailsViewModel
import app.manga.reader.MangaReaderViewModel
import menus.LocalContextMenuHost
import app.library.model.WatchStatus
import naming.FileNameHelper
import nodes.currentLocalValue
import app.detection.TitleNumberCache
import screens.CoverDialog
import screens.DateRangeDialog
import screens.NoDialog
import screens.PlayerViewModel
import screens.SourceDialog
import screens.TitleEditorViewModel
import selection.PreparedSelection
import app.restriction.SourceBook
import textedit.EditSession
import textfield.TextFieldKeyHandler
import util.normalizeFileName

/**
 * Bound function reference; [kind] selects which of the merged targets [invoke] runs.
 */
class ActionDispatchFunction : FunctionReferenceImpl, Function1<Any?, Any?>, SuspendFunction {

    /**
     * Set once in a constructor and never changed. A value with no matching branch in invoke falls
     * to the final else branch, which treats the argument as a CachedBook.
     */
    @JvmField
    val kind: Int

    /**
     * Takes every reflection detail explicitly, so owner, name and signature need not agree with
     * kind. Only kind decides what invoke does.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Binds to the JsonConfig object with kind 0, so invoke flattens the JsonElement it is given
     * into the sequence that JsonConfig.flatten returns.
     */
    constructor() : super(
        1,
        JsonConfig,
        JsonConfig::class.java,
        "flatten",
        "flatten(Lkotlinx/serialization/json/JsonElement;)Lkotlin/sequences/Sequence;",
        0,
    ) {
        kind = 0
    }

    /**
     * Binds to the given channel with kind 18. With this kind, invoke expects a Continuation
     * rather than a data value as its single argument.
     */
    constructor(channel: ByteWriteChannel) : super(
        1,
        channel,
        ByteWriteChannel::class.java,
        "flushAndClose",
        "flushAndClose(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0,
    ) {
        kind = 18
    }

    /**
     * Looks up owner, name and signature from the companion tables before the superclass sees
     * them, so the reported metadata follows the kind.
     */
    constructor(receiver: Any?, kind: Int) : super(1, receiver, ownerOf(kind), nameOf(kind), signatureOf(kind), 0) {
        this.kind = kind
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> (receiver as JsonConfig).flatten(arg as JsonElement)
        1 -> (receiver as JsonConfig).flatten(arg as JsonElement)
        2 -> (receiver as JsonConfig).flatten(arg as JsonElement)
        3 -> {
            val titleId = arg as String
            val catalog = receiver as AnimeCatalog
            // Returns the entry stored under that id, or null when the catalog has no such title.
            catalog.titles[titleId]
        }
        4 -> {
            val value = arg as String
            val cache = receiver as TitleNumberCache

            // Only the first pattern that matches decides; a later pattern is not tried.
            val firstMatch = cache.firstPattern.find(value)
            if (firstMatch != null) {
                // A numeric capture such as "7" yields 7 directly. Otherwise the capture is
                // uppercased before the word lookup, so "two" and "Two" both look up "TWO", and a
                // missing key yields null.
                val token = firstMatch.groupValues[1]
                token.toIntOrNull() ?: cache.wordMap[token.uppercase()]
            } else {
                val secondMatch = cache.secondPattern.find(value)
                if (secondMatch != null) {
                    // The second pattern accepts only digits. A non-numeric capture gives null,
                    // and the third pattern is not tried.
                    secondMatch.groupValues[1].toIntOrNull()
                } else {
                    // The capture is lowercased before the roman lookup, so "IV" and "iv" hit the
                    // same key. When no pattern matches, the whole result is null.
                    cache.thirdPattern.find(value)?.let { match ->
                        cache.romanMap[match.groupValues[1].lowercase()]
                    }
                }
            }
        }
        5 -> {
            val query = arg as String
            (receiver as MangaDetailsViewModel).search(query)
        }
        6 -> {
            val item = arg as MangaItem
            val viewModel = receiver as MangaDetailsViewModel
            // The launch returns at once, so invoke yields Unit before loadItem finishes, and the
            // work is cancelled if the view model is cleared.
            viewModel.viewModelScope.launch {
                viewModel.loadItem(item)
            }
            Unit
        }
        7 -> {
            val chapter = arg as MangaChapter
            val viewModel = receiver as MangaDetailsViewModel
            // A chapter already marked as downloading is ignored, so no second toggle is launched
            // for it.
            if (!chapter.isDownloading) {
                viewModel.viewModelScope.launch {
                    viewModel.runDownloadToggle(chapter)
                }
            }
            Unit
        }
        8 -> {
            // A null language is passed through to applyLanguage unchanged.
            val language = arg as String?
            val viewModel = receiver as MangaDetailsViewModel
            viewModel.viewModelScope.launch {
                viewModel.applyLanguage(language)
            }
            Unit
        }
        9 -> {
            val chapterId = arg as String
            val reader = receiver as MangaReaderViewModel

            // An id missing from the list gives -1, and a match on the current chapter is skipped,
            // so neither case reloads anything.
            val index = reader.chapters.indexOfFirst { it.id == chapterId }
            if (index >= 0 && index != reader.currentIndex) {
                // The index is stored before loading so that loadCurrentChapter reads the new
                // position.
                reader.currentIndex = index
                reader.loadCurrentChapter()
            }
            Unit
        }
        10 -> {
            val candidate = arg as PosterCandidate
            val editor = receiver as TitleEditorViewModel
            val dialog = editor.dialog
            val anime = editor.anime.value
            // Nothing happens unless a title is loaded and the open dialog is a CoverDialog. Any
            // other dialog state leaves the candidate unused.
            if (anime != null) {
                val coverDialog = dialog.value as? CoverDialog
                if (coverDialog != null) {
                    // The dialog is marked as applying synchronously, before the coroutine starts.
                    // applyCover receives coverDialog as it was before this flag was set.
                    dialog.value = coverDialog.copy(isApplying = true)
                    editor.viewModelScope.launch {
                        editor.applyCover(candidate, coverDialog, anime)
                    }
                }
            }
            Unit
        }
        11 -> {
            val candidate = arg as TitleCandidate
            val editor = receiver as TitleEditorViewModel
            val dialog = editor.dialog
            val anime = editor.anime.value
            if (anime != null) {
                val sourceDialog = dialog.value as? SourceDialog
                if (sourceDialog != null) {
                    // This follows the cover branch: isApplying is set before the launch, and
                    // applySource gets the SourceDialog as it was before that update.
                    dialog.value = sourceDialog.copy(isApplying = true)
                    editor.viewModelScope.launch {
                        editor.applySource(candidate, anime, sourceDialog)
                    }
                }
            }
            Unit
        }
        12 -> {
            val query = arg as String
            (receiver as TitleEditorViewModel).searchSources(query)
        }
        13 -> {
            val status = arg as WatchStatus?
            val editor = receiver as TitleEditorViewModel
            // The dialog is closed before the save is launched, so it disappears while saveStatus
            // may still be running. A null status is passed on as is.
            editor.dialog.value = NoDialog
            editor.viewModelScope.launch {
                editor.saveStatus(status)
            }
            Unit
        }
        14 -> {
            val enabled = arg as Boolean
            val editor = receiver as TitleEditorViewModel
            editor.viewModelScope.launch {
                editor.saveRatingMode(enabled)
            }
            Unit
        }
        15 -> {
            val enabled = arg as Boolean
            val editor = receiver as TitleEditorViewModel
            // True opens the date-range dialog. False opens nothing and clears the stored dates in
            // the background.
            if (enabled) {
                // Open the date picker prefilled from the stored range, or from defaults.
                val preferences = editor.tracking.value.preferences
                val dialog = editor.dialog
                val startDay = preferences.startEpochDay
                val range: DateRangeDialog
                if (startDay != null) {
                    // Stored values count days from 1970-01-01, so a start of 0 becomes
                    // 1970-01-01. A missing end day leaves the dialog with a null end date.
                    val fromDate = LocalDate.ofEpochDay(startDay)
                    var toDate: LocalDate? = null
                    val endDay = preferences.endEpochDay
                    if (endDay != null) {
                        toDate = LocalDate.ofEpochDay(endDay.toLong())
                    }
                    range = DateRangeDialog(fromDate, toDate)
                } else {
                    // With no stored start, both ends come from the preference defaults, even when
                    // an end day is stored.
                    range = DateRangeDialog(preferences.defaultStartDate(), preferences.defaultEndDate())
                }
                dialog.value = range
            } else {
                editor.viewModelScope.launch {
                    editor.clearDates()
                }
            }
            Unit
        }
        16 -> {
            val video = arg as VetroVideo
            val player = receiver as PlayerViewModel
            val state = player.state
            val episode = state.value.currentEpisode
            // Without a current episode, the chosen video is ignored.
            if (episode != null) {
                // Stream and error are cleared before playVideo starts, so the old stream is
                // dropped before the new one loads.
                state.update { it.copy(stream = null, streamError = null, isSwitching = false) }
                player.viewModelScope.launch {
                    player.playVideo(episode, video)
                }
            }
            Unit
        }
        17 -> {
            val dubId = (arg as Number).toInt()
            val player = receiver as PlayerViewModel
            val state = player.state
            val episode = state.value.currentEpisode
            // This branch never sets selectedDubId to an id that the current episode does not
            // offer. Such ids are ignored.
            if (episode != null && episode.dubs.any { it.id == dubId }) {
                // A single atomic update sets the new dub, clears the stream and error, and bumps
                // reloadCount by one, so 3 becomes 4.
                state.update {
                    it.copy(
                        selectedDubId = dubId,
                        stream = null,
                        reloadCount = it.reloadCount + 1,
                        streamError = null,
                        isSwitching = false,
                    )
                }
                player.viewModelScope.launch {
                    player.switchDub(dubId, episode)
                }
            }
            Unit
        }
        18 -> {
            val continuation = arg as Continuation<Unit>
            val channel = receiver as ByteWriteChannel
            (suspend { channel.flushAndClose() }).startCoroutineUninterceptedOrReturn(continuation)
        }
        19 -> {
            // The branch returns true when the key was consumed, meaning either a typed character
            // was committed or a mapped command reported itself handled.
            val event = (arg as KeyInput).nativeEvent
            val handler = receiver as TextFieldKeyHandler
            val selectionState = handler.selectionState
            val editable = handler.editable

            val commit: CommitText? =
                if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) {
                    val deadKeys = handler.deadKeys
                    val unicodeChar = event.unicodeChar
                    // Android sets the top bit of unicodeChar for a combining accent. Masking that
                    // bit off keeps the accent character itself.
                    val codePoint: Int? = if ((unicodeChar and Int.MIN_VALUE) != 0) {
                        // A dead key is held back until its base character arrives.
                        deadKeys.pendingDeadChar = unicodeChar and 0x7fffffff
                        null
                    } else {
                        val pending = deadKeys.pendingDeadChar
                        if (pending != null) {
                            deadKeys.pendingDeadChar = null
                            // getDeadChar returns 0 when the accent and this character have no
                            // composed form. In that case the plain character is typed and the
                            // accent is dropped.
                            val combined = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                            if (combined != 0) combined else unicodeChar
                        } else {
                            unicodeChar
                        }
                    }
                    // A dead key leaves commit null, so the same event still reaches the
                    // key-mapping branch below.
                    if (codePoint != null) {
                        CommitText(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                    } else {
                        null
                    }
                } else {
                    null
                }

            var consumed = false
            if (commit != null) {
                // On a non-editable field, typed text is not applied and the event is reported as
                // not consumed.
                if (editable) {
                    handler.applyCommands(listOf(commit))
                    selectionState.cachedX = null
                    consumed = true
                }
            } else if (keyEventType(event) == 2) {
                val command = handler.keyMapping.map(event)
                // A command that edits text runs only when the field is editable. Commands that do
                // not edit text run either way.
                if (command != null && (!command.editsText || editable)) {
                    var handled = true
                    val runCommand = { prepared: PreparedSelection ->
                        handled = handler.perform(command, prepared)
                    }
                    val value = handler.value
                    // The command works on this PreparedSelection. Its text and selection are
                    // written back through onValueChange only when either one differs, so a
                    // command that changes nothing triggers no value callback.
                    val prepared = PreparedSelection(value, handler.offsetMapping, handler.state.layoutResult, selectionState)
                    runCommand(prepared)
                    if (prepared.selection != value.selection || prepared.text != value.text) {
                        handler.onValueChange(value.copy(text = prepared.text, selection = prepared.selection))
                    }
                    // This flag is set whenever a mapped command ran, even if the value did not
                    // change.
                    handler.undoManager?.forceNextSnapshot = true
                    // consumed takes the result of perform, so a command that returns false leaves
                    // the event reported as not consumed.
                    consumed = handled
                }
            }
            consumed
        }
        20 -> {
            val query = arg as String
            val search = receiver as SearchViewModel

            // Editing the query turns a failed phase back into SearchIdle. Every other phase is
            // kept as it is.
            search.state.update { current ->
                var phase = current.phase
                if (phase is SearchFailed) {
                    phase = SearchIdle
                }
                current.copy(query = query, phase = phase)
            }
            Unit
        }
        21 -> {
            val transform = arg as (EntryDraft) -> EntryDraft
            val editor = receiver as EntryEditorViewModel
            // markEdited runs before the state update, even when there is no draft.
            editor.markEdited()

            editor.state.update { current ->
                val previous = current.draft
                // With no draft the state is returned unchanged, so saveError also stays.
                if (previous != null) {
                    val updated = transform(previous)
                    current.copy(
                        draft = updated.copy(
                            ratingChanged = previous.ratingChanged && !isSameEntry(previous, updated),
                            notesChanged = previous.notesChanged && !isSameEntry(previous, updated),
                        ),
                        saveError = null,
                    )
                } else {
                    current
                }
            }
            Unit
        }
        22 -> {
            val fileName = arg as String
            // The receiver is only checked by the cast. The result comes from the top-level
            // normalizeFileName.
            receiver as FileNameHelper
            normalizeFileName(fileName)
        }
        23 -> {
            val book = arg as SourceBook
            val viewModel = receiver as AudiobookSourceViewModel

            val current = viewModel.state.value
            val key = book.key
            // Reselecting the book already shown is skipped. A change in either the source id or
            // the book id triggers selectBook.
            if (key.bookId != current.bookId || key.sourceId != current.sourceId) {
                viewModel.selectBook(key.sourceId, key.bookId, interactive = true)
            }
            Unit
        }
        24 -> {
            val query = arg as String
            (receiver as AudiobookSourceViewModel).setQuery(query.trim().takeIf { it.isNotEmpty() })
        }
        25 -> {
            val query = arg as String
            val viewModel = receiver as AudiobookSourceViewModel
            val state = viewModel.state
            val selectedBook = state.value.selectedBook
            // With no selected book or no provider, nothing happens and the loading flag is left
            // untouched.
            if (selectedBook != null) {
                val bookId = selectedBook.id
                val provider = viewModel.provider
                if (provider != null) {
                    // isLoading is set synchronously, before the launch, so the narration state
                    // shows loading at once.
                    state.update { it.copy(narration = it.narration.copy(isLoading = true)) }
                    viewModel.viewModelScope.launch {
                        viewModel.loadNarration(provider, bookId, query)
                    }
                }
            }
            Unit
        }
        26 -> {
            val position = (arg as Position).packedValue
            val node = receiver as ContextMenuNode
            // The host is read from the composition local at this node. Without a host, no menu is
            // shown.
            val host = currentLocalValue(node, LocalContextMenuHost)
            if (host != null) {
                // The dismiss callback captures the same packed position, so dismissMenu gets the
                // position where the menu was opened.
                val onDismiss = { node.dismissMenu(position) }
                node.coroutineScope.launch {
                    node.showMenu(position, host, onDismiss)
                }
            }
            Unit
        }
        27 -> {
            val block = arg as (Any?) -> Unit
            (receiver as EditSession).buffer.edit(block)
            Unit
        }
        28 -> {
            val bookId = arg as String
            val library = receiver as AudiobookLibraryViewModel
            // The retry runs in the background, and invoke returns Unit at once.
            library.viewModelScope.launch {
                library.retryDownload(bookId)
            }
            Unit
        }
        else -> {
            val book = arg as CachedBook
            val library = receiver as AudiobookLibraryViewModel
            // Books that are not playable are ignored. While the player state is PlayerOpening, a
            // second open is not started.
            if (book.isPlayable() && library.playerState.value !is PlayerOpening) {
                library.withBook(book.id) {
                    library.openPlayer(book)
                }
            }
            Unit
        }
    }

    private companion object {
        /**
         * The three lookups list the same kinds. Any other kind reports AnimeCatalog, "titleOf"
         * and its signature. invoke never reads these values.
         */
        fun ownerOf(kind: Int): Class<*> = when (kind) {
            5, 6, 7, 8 -> MangaDetailsViewModel::class.java
            10, 11, 12, 13, 14, 15 -> TitleEditorViewModel::class.java
            20 -> SearchViewModel::class.java
            21 -> EntryEditorViewModel::class.java
            23 -> AudiobookSourceViewModel::class.java
            26 -> ContextMenuNode::class.java
            28, 29 -> AudiobookLibraryViewModel::class.java
            else -> AnimeCatalog::class.java
        }

        fun nameOf(kind: Int): String = when (kind) {
            5 -> "search"
            6 -> "bind"
            7 -> "toggleDownload"
            8 -> "selectLanguage"
            10 -> "pickCover"
            11 -> "pickSource"
            12 -> "searchSources"
            13 -> "pickStatus"
            14 -> "pickRatingMode"
            15 -> "pickDateMode"
            20 -> "onInputChange"
            21 -> "updateEditor"
            23 -> "selectNarration"
            26 -> "tryShowContextMenu"
            28 -> "retry"
            29 -> "play"
            else -> "titleOf"
        }

        fun signatureOf(kind: Int): String = when (kind) {
            5 -> "search(Ljava/lang/String;)V"
            6 -> "bind(Lcom/example/myapplication/manga/domain/MangaItem;)V"
            7 -> "toggleDownload(Lcom/example/myapplication/manga/domain/MangaChapter;)V"
            8 -> "selectLanguage(Ljava/lang/String;)V"
            10 -> "pickCover(Lcom/example/myapplication/domain/enrichment/PosterCandidate;)V"
            11 -> "pickSource(Lcom/example/myapplication/domain/enrichment/TitleCandidate;)V"
            12 -> "searchSources(Ljava/lang/String;)V"
            13 -> "pickStatus(Lcom/example/myapplication/data/models/WatchStatus;)V"
            14 -> "pickRatingMode(Z)V"
            15 -> "pickDateMode(Z)V"
            20 -> "onInputChange(Ljava/lang/String;)V"
            21 -> "updateEditor(Lkotlin/jvm/functions/Function1;)V"
            23 -> "selectNarration(Lcom/example/myapplication/audiobooks/domain/source/SourceBook;)V"
            // The position travels as a packed long (J), matching the packedValue that kind 26
            // reads from its Position argument.
            26 -> "tryShowContextMenu-k-4lQ0M(J)V"
            28 -> "retry(Ljava/lang/String;)V"
            29 -> "play(Lcom/example/myapplication/audiobooks/data/CachedBook;)V"
            else -> "titleOf(Ljava/lang/String;)Lcom/example/myapplication/data/models/Anime;"
        }
    }
}
