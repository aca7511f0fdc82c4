/*
 * Adapts a two-argument call to one of nine receiver-specific actions chosen by kind, casting the
 * bound receiver and both arguments to the types that kind expects. Kinds 1 and 2 forward a list
 * to a suspending setUpdates and return either Unit or the suspension marker. Every other kind
 * runs synchronously, usually by launching a coroutine in the receiver's viewModelScope, and
 * returns Unit. The second constructor takes the reflection owner, name and signature from the
 * companion's lookup tables, while the first takes them from the caller. A receiver or argument
 * that does not match the kind fails with a ClassCastException inside invoke.
 */
package ui.layout

import androidx.lifecycle.viewModelScope
import app.audiobook.detail.BookDetailsState
import app.audiobook.detail.CoverPickerViewModel
import app.audiobook.ui.LocalBookState
import app.audiobook.ui.PlayBookCoroutine
import app.audiobook.ui.ShelfViewModel
import app.data.LocalDataSource
import app.dbresults.RepairWriteLambda
import app.detection.AnimeEntry
import app.episodes.AnimeDetailViewModel
import app.extension.ActionCoroutine
import app.flow.ops.ImageAnnotator
import app.library.RawListParser
import app.manga.reader.BookStyle
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.PrefetchDelayLambda
import app.manga.reader.ReaderViewModel
import app.manga.reader.ReadyState
import app.manga.reader.SuspendTaskLambda
import app.progress.ChapterProgressValue
import app.progress.ReadingMode
import app.recommend.CoroutineTask
import app.session.EncryptedPayload
import app.tasks.SuspendTask
import com.example.myapplication.audiobooks.data.CachedBook
import app.library.ContinueItem
import com.example.myapplication.manga.domain.MangaChapter
import focus.FloatState
import focus.FloatStateImpl
import java.time.LocalDate
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import node.ViewHelper

/** Bound function reference whose behaviour is selected by [kind]. */
class ReferenceFunctionAdapter : FunctionReferenceImpl, (Any?, Any?) -> Any? {
    /**
     * Selects the branch of invoke: 0 to 7 each have their own branch, and any other value, such
     * as 8, goes to the final else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Takes the reflection metadata as given, so the caller must keep it consistent with kind.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Always builds a two-argument reference with flags 0, and derives owner, name and signature
     * from kind through the companion tables.
     */
    constructor(receiver: Any?, kind: Int) : super(
        2,
        receiver,
        ownerOf(kind),
        nameOf(kind),
        signatureOf(kind),
        0
    ) {
        this.kind = kind
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        when (kind) {
            0 -> {
                // Focus change on a LibraryRepository: p1 is the previous focus state and p2 the
                // new one.
                val old = p1 as FloatState
                val new = p2 as FloatState
                with (receiver as LibraryRepository) {
                    // A detached node keeps its current pinnedHandle untouched.
                    if (!attached) return@with
                    val isFocused = (new as FloatStateImpl).hasFocus()
                    // Only a change between focused and unfocused does anything; the same focus on
                    // both sides is ignored.
                    if (isFocused == (old as FloatStateImpl).hasFocus()) return@with

                    val elementNode = if (isFocused) {
                        // On gaining focus, the value is read inside observeReads through
                        // CapturedElementLambda, which writes the current localContainer value
                        // into the ref; acquire is called on it only when it is not null.
                        val capturedElement = Ref.ObjectRef<Any?>()
                        ViewHelper.observeReads(this, CapturedElementLambda(capturedElement, this))
                        val payload = capturedElement.element as EncryptedPayload?
                        payload?.acquire()
                        payload
                    } else {
                        // On losing focus, the payload held since focus was gained is released.
                        pinnedHandle?.release()
                        null
                    }
                    // pinnedHandle holds the acquired payload while focused, and null after focus
                    // is lost or when no payload was found.
                    pinnedHandle = elementNode
                }
            }
            1 -> {
                val list = p1 as List<Any?>
                val continuation = p2 as Continuation<Any?>
                val source = receiver as LocalDataSource
                // The list goes to setUpdates as a suspending call on the caller's continuation.
                // When it finishes without suspending, its value is replaced by Unit. When it
                // suspends, COROUTINE_SUSPENDED is returned and the continuation is resumed later.
                val result = suspend { source.setUpdates(list) }
                    .startCoroutineUninterceptedOrReturn(continuation)
                return if (result !== COROUTINE_SUSPENDED) Unit else result
            }
            2 -> {
                val list = p1 as List<Any?>
                val continuation = p2 as Continuation<Any?>
                // Same as kind 1, but the target is the data source held by an AnimeEntry.
                val source = (receiver as AnimeEntry).dataSource
                val result = suspend { source.setUpdates(list) }
                    .startCoroutineUninterceptedOrReturn(continuation)
                return if (result !== COROUTINE_SUSPENDED) Unit else result
            }
            3 -> {
                val chapter = p1 as MangaChapter
                val read = p2 as Boolean
                with (receiver as MangaReaderViewModel) {
                    // Launches SuspendTask in viewModelScope with the chapter and the Boolean
                    // flag; invoke itself only starts the task.
                    viewModelScope.launch(
                        block = SuspendTask(
                            this,
                            chapter,
                            read,
                            null,
                            3
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            4 -> {
                val index = (p1 as Number).toInt()
                val offset = p2 as Float?
                with (receiver as ReaderViewModel) {
                    // Index updates are ignored unless uiState holds a ReadyState. p1 may be any
                    // Number and is converted to Int.
                    val s = uiState.value as? ReadyState ?: return@with
                    val items = s.items
                    // Computed before currentIndex is overwritten, so it compares against the
                    // previous index. For example, moving from 2 to 3 gives true, and reporting 3
                    // again gives false.
                    val chapterChanged = index != currentIndex
                    currentIndex = index
                    // The previous prefetch job is cancelled on every call, so at most the job
                    // from the latest call stays active.
                    prefetchJob?.cancel()
                    prefetchJob = viewModelScope.launch(
                        block = PrefetchDelayLambda(
                            chapterChanged,
                            this,
                            s,
                            index,
                            offset,
                            null
                        ) as suspend CoroutineScope.() -> Unit
                    )
                    if (chapterChanged) {
                        // Only a changed index restarts loadJob, which cancels the load started
                        // for the old index.
                        loadJob?.cancel()
                        loadJob = viewModelScope.launch(
                            block = SuspendTaskLambda(
                                this,
                                items,
                                index,
                                null,
                                1
                            ) as suspend CoroutineScope.() -> Unit
                        )
                        // Preloading begins at the entry after the new index; for index 3 it
                        // starts at 4. It is skipped when the ready state has no chapter.
                        s.chapter?.let { chapter -> ImageAnnotator.preload(loader, chapter.url, items, index + 1) }
                    }
                }
            }
            5 -> {
                val mode = p1 as ReadingMode
                val progress = p2 as ChapterProgressValue
                with (receiver as ReaderViewModel) {
                    // Launches BookStyle with the progress value and the reading mode, with no
                    // checks beforehand.
                    viewModelScope.launch(
                        block = BookStyle(
                            progress,
                            this,
                            mode,
                            null,
                            1
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            6 -> {
                val start = p1 as LocalDate
                val finish = p2 as LocalDate?
                with (receiver as AnimeDetailViewModel) {
                    // A finish date earlier than the start date shows a message in two languages
                    // and launches nothing. A null finish, or one equal to the start, passes; a
                    // finish one day before the start is rejected.
                    if (finish != null && finish.isBefore(start)) {
                        showMessage(
                            "Дата окончания не может быть раньше начала",
                            "Finish date cannot precede the start date"
                        )
                        return@with
                    }
                    viewModelScope.launch(
                        block = ActionCoroutine(
                            this,
                            start,
                            finish,
                            null
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            7 -> {
                val posterText = p1 as String
                val backgroundText = p2 as String
                with (receiver as CoverPickerViewModel) {
                    // uiState must hold a BookDetailsState, because a plain cast is used. A null
                    // selection ends the call without launching anything.
                    val tmdbType = (uiState.value as BookDetailsState).selection
                        ?: return@with
                    // Both texts are parsed before launching, so the coroutine receives parsed
                    // lists rather than raw strings.
                    val poster = RawListParser.parseList(posterText)
                    val bg = RawListParser.parseList(backgroundText)
                    viewModelScope.launch(
                        block = CoroutineTask(
                            this,
                            tmdbType,
                            poster,
                            bg,
                            null,
                            25
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            else -> {
                val item = p1 as ContinueItem
                val resume = p2 as Boolean
                with (receiver as ShelfViewModel) {
                    // A ContinueItem without a mediaId is ignored.
                    val mediaId = item.mediaId
                    if (mediaId != null) {
                        // Ids prefixed with local: keep their full mediaId as the key passed to
                        // launchForBook.
                        if (mediaId.startsWith("local:")) {
                            // Local books are not started again while a local book state is present.
                            if (bookState.value is LocalBookState) return@with
                            launchForBook(mediaId, RepairWriteLambda(2, this, item, mediaId, null, resume))
                        } else {
                            // Other ids are split at the first colon, so a:b:c gives source a and
                            // id b:c. An id with no colon yields the whole string for both parts.
                            val sourceId = mediaId.substringBefore(':')
                            val id = mediaId.substringAfter(':')
                            val book = CachedBook(
                                sourceId,
                                id,
                                item.title,
                                item.author,
                                item.coverUrl,
                                item.duration,
                                null,
                                1
                            )
                            // Unlike the local path, the key here is only the id part, and the
                            // book is rebuilt as a CachedBook from the item's fields.
                            launchForBook(id, PlayBookCoroutine(this, book, resume, null))
                        }
                    }
                }
            }
        }
        // Every kind except 1 and 2 reaches this return, including branches that ended early.
        return Unit
    }

    private companion object {
        /**
         * These tables feed the second constructor. Kinds not listed, such as 0, 1, 4, 5 and 7,
         * fall back to the LocalDataSource setUpdates entry.
         */
        fun ownerOf(kind: Int): Class<*> = when (kind) {
            2 -> AnimeEntry::class.java
            3 -> MangaReaderViewModel::class.java
            6 -> AnimeDetailViewModel::class.java
            8 -> ShelfViewModel::class.java
            else -> LocalDataSource::class.java
        }

        fun nameOf(kind: Int): String = when (kind) {
            2 -> "setUpdates"
            3 -> "setRead"
            6 -> "saveWatchDates"
            8 -> "resume"
            else -> "setUpdates"
        }

        fun signatureOf(kind: Int): String = when (kind) {
            2 -> "setUpdates(Ljava/util/List;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
            3 -> "setRead(Lcom/example/myapplication/manga/domain/MangaChapter;Z)V"
            6 -> "saveWatchDates(Ljava/time/LocalDate;Ljava/time/LocalDate;)V"
            8 -> "resume(Lcom/example/myapplication/audiobooks/data/ContinueItem;Z)V"
            else -> "setUpdates(Ljava/util/List;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
        }
    }
}
