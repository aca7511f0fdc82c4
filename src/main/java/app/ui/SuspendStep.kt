/*
 * Runs one of many unrelated suspending tasks behind a single function type. Each instance stores
 * up to five captured values in slots plus a case number, and invoke dispatches on that number to
 * a private method that casts the slots back to the types that case expects. The secondary
 * constructors fill only some slots and leave the rest null, so each case may read only the slots
 * its constructor filled. Cases that start child coroutines with async or launch take the receiver
 * as a CoroutineScope; most bodies return Unit, while a few return a list, a Result or a nullable
 * value to the caller.
 */
package app.ui

import account.AccountRepository
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import browse.BrowseUiState
import browse.BrowseViewModel
import catalog.CatalogRepository
import chapters.ChapterRef
import collect.StateCollector
import com.example.myapplication.audiobooks.data.CachedShelf
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import com.example.myapplication.manga.ja.NativeEntry
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import detail.ResetIdle
import detail.ResetState
import detail.StateReader
import detail.TitleDetailViewModel
import edit.EditorConfig
import edit.EditorSession
import edit.EditorValue
import edit.OffsetTranslator
import encoding.FlowEncoder
import episodes.EpisodesState
import episodes.EpisodesViewModel
import events.CollectionEvents
import feedback.FeedbackHandle
import field.FieldController
import field.FieldMetrics
import field.FieldSessions
import field.FieldState
import field.LayoutHolder
import flags.InputFlags
import focus.FocusNode
import formats.ImportFormat
import geometry.Bounds
import gestures.Gestures
import com.apollographql.apollo.ApolloCall
import http.Header
import importer.ImportModel
import importer.ImportScreen
import importer.ImportUi
import importer.ModelReader
import importer.PreviewSource
import input.CursorSyncTask
import input.EditorInfoBuilder
import input.ImeHandle
import input.InputRequest
import input.InputSession
import input.InputSessionHolder
import input.TextImportTask
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import json.JsonLists
import keys.KeySet
import kodik.KodikSearch
import kodik.SeasonOrder
import kotlin.coroutines.coroutineContext
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.KSerializer
import library.ImportResult
import library.LibraryRepository
import library.UriImportTask
import links.AccountApi
import links.ExternalLinks
import links.ExternalLinksTask
import links.SiteLink
import links.TitleCandidate
import links.TitleDetails
import links.WebLinkResolver
import merge.MergeFunction
import meta.StreamMeta
import model.Title
import org.json.JSONObject
import platform.TextInputHost
import pointer.PointerHost
import provider.StreamProvider
import queries.ViewerData
import queries.ViewerQuery
import runtime.FrameClocks
import runtime.IntState
import runtime.StateFlows
import runtime.ValueState
import scrape.ChapterTask
import scrape.PageScraper
import screens.ImportHost
import scroll.ScrollRequester
import search.VariantSearchTask
import seasons.SeasonInfo
import selection.DragHandler
import selection.SelectionManager
import shelves.ShelvesViewModel
import sources.SourceClient
import storage.TitleStore
import strings.AppStrings
import sync.AddedItemWatch
import text.TextRanges

/** Suspending bodies run by [invoke]; [caseId] picks the body and the five slots hold its captured values. */
class SuspendStep(
    @JvmField var first: Any?, @JvmField var second: Any?, @JvmField var third: Any?,
    @JvmField var fourth: Any?, @JvmField val fifth: Any?, @JvmField val caseId: Int
) : suspend (Any?) -> Any? {

    /**
     * Fills first, second, third and fifth. Fourth stays null, so this form suits only cases that
     * never read fourth.
     */
    constructor(first: Any?, second: Any?, third: Any?, fifth: Any?, caseId: Int) :
        this(first, second, third, null, fifth, caseId)

    /** The flag only tells this form apart from the others; the slots start at [second]. */
    constructor(second: Any?, third: Any?, fourth: Any?, fifth: Any?, caseId: Int, shifted: Boolean) :
        this(null, second, third, fourth, fifth, caseId)

    /**
     * First and second stay null; only the last three slots are filled.
     */
    constructor(third: Any?, fourth: Any?, fifth: Any?, caseId: Int) :
        this(null, null, third, fourth, fifth, caseId)

    /**
     * Only third and fifth are filled; first, second and fourth stay null.
     */
    constructor(third: Any?, fifth: Any?, caseId: Int) :
        this(null, null, third, null, fifth, caseId)

    /**
     * Fixed to case 9. The ping channel goes into fourth and the outgoing channel into fifth,
     * which is where answerPings reads them.
     */
    constructor(pings: ReceiveChannel<*>, outgoing: SendChannel<*>) :
        this(null, null, null, pings, outgoing, 9)

    /**
     * Fixed to case 24, with the view model in fifth, which is the slot refreshShelves is given
     * from.
     */
    constructor(shelvesModel: ShelvesViewModel) :
        this(null, null, null, null, shelvesModel, 24)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? = when (caseId) {
        0 -> animateToTarget()
        1 -> runInputSession(receiver as CoroutineScope)
        2 -> loadAvailableExtensions()
        3 -> installExtension()
        4 -> fetchChapters(receiver as CoroutineScope)
        5 -> detectGestures(receiver as CoroutineScope)
        6 -> analyzeStream()
        7 -> findFallbackVideo()
        8 -> resetSource()
        9 -> answerPings()
        10 -> fetchViewerId()
        11 -> resolveEnglishLinks(receiver as CoroutineScope)
        12 -> addToCollection()
        13 -> resolveStream(receiver as CoroutineScope, first as List<String>, second as SourceClient, third as List<*>, fifth as Set<*>)
        14 -> {
            // The Result is checked here. A failure shows a toast, success is ignored, and the
            // case yields Unit either way.
            val result = refreshState(second as String, third as String)
            result.exceptionOrNull()?.let { showFailureToast(it) }
            Unit
        }
        15 -> collectAndRelease()
        16 -> scrollToOffset()
        17 -> loadEpisodes()
        18 -> buildPreview()
        19 -> loadIntoState(second as String)
        20 -> collectFlow(receiver as CoroutineScope)
        21 -> loadFromUri(third as LibraryRepository, fourth as String, fifth as Uri)
        22 -> loadFromString(fourth as String, third as LibraryRepository, fifth as String)
        23 -> searchKodikSeasons(third as ArrayList<String>, fourth as KodikSearch, fifth as Title)
        24 -> refreshShelves(fifth as ShelvesViewModel)
        else -> writeFlow(receiver as io.ktor.utils.io.e0_2)
    }

    /**
     * Seeks the transition in third toward the target in fourth. If the target differs from the
     * current state, the running animation is cancelled, the fraction is reset to 0, the node
     * restarts at play time 0, and the old current state is recorded as settled before current
     * becomes the target.
     */
    private suspend fun animateToTarget(): Any? {
        val node = fifth as TransitionNode
        val target = fourth
        val transition = third as TransitionSeeker
        val current = transition.currentStateHolder.value
        if (target != current) {
            TransitionSeeker.cancelRunning(transition)
            transition.updateFraction(0.0f)
            node.updateTarget(target)
            node.setPlayTimeNanos(0L)
            transition.setSettledState(current)
            transition.currentStateHolder.value = target
        }
        // lockedState is read under the lock. When it is not yet the target, the method first
        // waits one frame and then waits for running animations. On the first run (lastFrameNanos
        // is still Long.MIN_VALUE) the frame comes from the context's frame clock; after that it
        // comes from awaitNextFrame.
        val locked = transition.lock.withLock { transition.lockedState }
        if (target != locked) {
            if (transition.lastFrameNanos == Long.MIN_VALUE) {
                FrameClocks.of(coroutineContext).awaitFrame(transition.frameAction)
            } else {
                transition.awaitNextFrame()
            }
            TransitionSeeker.awaitAnimations(transition)
        }
        // If the target state already equals the target, there is nothing left to animate.
        if (transition.targetStateHolder.value == target) return Unit
        val fraction = transition.fractionHolder
        // A new seek animation is prepared only when the fraction is below 1 and either no
        // animation exists or the existing one still has a spec.
        if (fraction.floatValue() < 1.0f) {
            var animation = transition.animation
            if (animation == null || animation.spec != null) {
                val spec = animation?.spec
                // Velocity defaults to DEFAULT_VELOCITY. With a spec, it is sampled from the spec
                // at the current play time. With no spec but some elapsed play time, it is 1
                // divided by the duration in seconds: a 500 ms duration gives 2. A duration of
                // Long.MIN_VALUE means the transition's own duration is used.
                var velocity = TransitionSeeker.DEFAULT_VELOCITY
                if (animation != null && spec != null) {
                    velocity = spec.velocityAt(
                        animation.playTimeNanos, animation.startValue, TransitionSeeker.TARGET_VALUE,
                        animation.velocity ?: velocity
                    ) as FloatVector
                } else if (animation != null && animation.playTimeNanos != 0L) {
                    val duration = animation.durationNanos
                    val seconds = (if (duration == Long.MIN_VALUE) transition.durationNanos else duration) / 1.0E9f
                    // A zero or negative duration keeps the default velocity and so avoids
                    // dividing by zero.
                    if (!(seconds <= 0.0f)) {
                        velocity = FloatVector(1.0f / seconds)
                    }
                }
                if (animation == null) {
                    animation = SeekAnimation()
                }
                val startValue = animation.startValue
                animation.spec = null
                animation.isComplete = false
                animation.startFraction = fraction.floatValue()
                startValue.set(fraction.floatValue(), 0)
                val total = transition.durationNanos
                animation.durationNanos = total
                animation.playTimeNanos = 0L
                animation.velocity = velocity
                // The remaining time is the unplayed share of the total. At fraction 0.25 with
                // 400000000 ns total, 300000000 ns remain.
                animation.remainingNanos = ((1.0 - fraction.floatValue()) * total).roundToLong()
                transition.animation = animation
            }
        }
        // Once the animation has run, the target becomes the settled state and the fraction
        // returns to 0, ready for the next seek.
        TransitionSeeker.runAnimation(transition)
        transition.setSettledState(target)
        TransitionSeeker.finishAnimation(transition)
        transition.updateFraction(0.0f)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun runInputSession(scope: CoroutineScope): Any? {
        val holder = third as InputSessionHolder
        val host = first as TextInputHost
        val ime = ImeHandle(host.view)
        val session = InputSession(host.view, EditorInfoBuilder(fifth as InputRequest), ime)
        if (InputFlags.cursorUpdates) {
            scope.launch(block = CursorSyncTask(holder, ime, null, 0))
        }
        (second as ((InputSession) -> Unit)?)?.invoke(session)
        holder.current = session
        return try {
            host.runSession(session)
        } finally {
            holder.current = null
        }
    }

    private suspend fun loadAvailableExtensions(): Any? {
        val manager = first as ExtensionManager
        val errorState = second as ValueState
        // The error flag is cleared before reloading, so a previous failure is not shown while the
        // new load runs.
        errorState.value = false
        manager.reloadInstalled()
        val count = third as IntState
        // When the IntState in third is positive, true is passed to listAvailable. On success the
        // list is stored in fifth; on failure the old list stays and the error flag is set.
        val result = runCatching { manager.store.listAvailable(count.intValue() > 0) }
        val listState = fifth as ValueState
        result.onSuccess { listState.value = it }
        if (result.exceptionOrNull() != null) {
            errorState.value = true
        }
        return Unit
    }

    /**
     * onInstalled runs only on success. On failure, the error message is stored under the
     * extension id, or the exception's simple class name when there is no message. In both cases
     * the id is removed from the map in third.
     */
    private suspend fun installExtension(): Any? {
        val extension = second as CatalogExtension
        val result = (first as ExtensionManager).install(extension)
        val onInstalled = fourth as () -> Unit
        if (result.isSuccess) {
            onInstalled()
        }
        @Suppress("UNCHECKED_CAST")
        val errors = fifth as StateMap<String, String>
        val error = result.exceptionOrNull()
        if (error != null) {
            errors.put(extension.id, error.message ?: error.javaClass.simpleName)
        }
        (third as StateMap<*, *>).remove(extension.id)
        return Unit
    }

    private suspend fun fetchChapters(scope: CoroutineScope): Any? {
        val chapters = first as List<*>
        val semaphore = second as Semaphore
        val scraper = third as PageScraper
        val entry = fifth as NativeEntry
        // Starts one async ChapterTask per chapter. All tasks share the semaphore, so it caps how
        // many run at once. awaitAll returns results in chapter order and fails if any task fails.
        val jobs = chapters.map { chapter ->
            scope.async(block = ChapterTask(semaphore, scraper, chapter as ChapterRef, entry, null))
        }
        return jobs.awaitAll()
    }

    private suspend fun detectGestures(scope: CoroutineScope): Any? {
        val host = first as PointerHost
        // The drag handler gets the receiver scope so it can launch its own work while gestures
        // are awaited on the host.
        val handler = DragHandler(scope, second as FieldController, third as FeedbackHandle, fifth as SelectionManager, null)
        Gestures.awaitEach(host, handler)
        return Unit
    }

    private suspend fun analyzeStream(): Any? {
        val activity = first as StreamPlayerActivity
        val title = second as String
        val details = third as TitleDetails
        val meta = fifth as StreamMeta
        // Any failure of analyze is swallowed, and the case returns Unit whatever happens.
        runCatching { activity.mediaAssistant.analyze(title, details, meta) }
        return Unit
    }

    private suspend fun findFallbackVideo(): Any? {
        val activity = first as StreamPlayerActivity
        val provider = second as StreamProvider
        val video = third as VetroVideo
        val index = fifth as IntState
        // Returns the fallback found from the current index, or null when the search throws. An
        // empty set is passed as the last argument.
        return runCatching {
            StreamPlayerActivity.findFallback(activity, provider, index.intValue(), video, emptySet())
        }.getOrNull()
    }

    private suspend fun resetSource(): Any? {
        val viewModel = third as TitleDetailViewModel
        // Does nothing when no title is loaded. The cleared title is built by two nested copyWith
        // calls.
        val current = viewModel.title.value as Title? ?: return Unit
        val stamp = 4000000000000L
        val cleared = Title.copyWith(
            Title.copyWith(
                current, null, null, null, 0, 0.0f, null, false, null, null,
                null, stamp, stamp, stamp, null, null, null, null, null, 133701627
            ), null, null,
            null, 0, 0.0f, null, false, null, null, null, null, null, null, null,
            null, null, null, null, 134217663
        )
        // Saving the title and clearing progress share one runCatching. UI state therefore changes
        // only after both succeed.
        val result = runCatching {
            val store: TitleStore = viewModel.titleStore
            store.save(cleared)
            viewModel.progressStore.clear(viewModel.titleId)
        }
        // On success the reset state goes back to idle, the selected source is cleared, and
        // sources are reloaded for the cleared title before the confirmation message is shown.
        if (result.isSuccess) {
            viewModel.title.value = cleared
            viewModel.resetState.value = ResetIdle
            viewModel.selectedSource.value = null
            TitleDetailViewModel.reloadSources(viewModel, cleared, viewModel.details.value as TitleDetails?)
            viewModel.showMessage(
                "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0441\u0431\u0440\u043e\u0448\u0435\u043d, \u0442\u0430\u0439\u0442\u043b \u043f\u043e\u043c\u0435\u0447\u0435\u043d \u043a\u0430\u043a \u043e\u0448\u0438\u0431\u043a\u0430",
                "Source cleared, title flagged as wrong match"
            )
        }
        val progress = fifth as ResetState?
        val error = result.exceptionOrNull()
        if (error != null) {
            // Cancellation is rethrown so that cancelling the coroutine is not reported as a
            // failed reset.
            if (error is CancellationException) {
                throw error
            }
            // On failure, the earlier ResetState from fifth, if there is one, is restored with its
            // pending flag set to false.
            if (progress != null) {
                viewModel.resetState.value = ResetState.withPending(progress, false)
            }
            viewModel.showMessage(
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u0431\u0440\u043e\u0441\u0438\u0442\u044c \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a",
                "Couldn't clear the source"
            )
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun answerPings(): Any? {
        // For each received frame, sends one outgoing frame built from it. consumeEach cancels the
        // incoming channel when the loop ends. If outgoing closes, the send throws
        // ClosedSendChannelException, which ends the loop quietly.
        try {
            val pings = fourth as ReceiveChannel<*>
            val outgoing = fifth as SendChannel<Any?>
            pings.consumeEach { frame ->
                val ping: io.ktor.websocket.q_2 = frame as io.ktor.websocket.n
                io.ktor.websocket.k_2.a.g("Received ping message, sending pong message")
                outgoing.send(io.ktor.websocket.o_2(ping.b, io.ktor.websocket.t_2.e))
            }
        } catch (ignored: ClosedSendChannelException) {
        }
        return Unit
    }

    private suspend fun fetchViewerId(): Any? {
        val api = third as AccountApi
        val token = fifth as String
        // Takes one permit from the rate limiter before querying, appends a Bearer Authorization
        // header to any existing headers, and checks the response for errors. The Result holds
        // either the viewer id or the error, including the one thrown when the id is missing.
        return runCatching {
            api.rateLimiter.acquire(1.0)
            val call = ApolloCall(api.client, ViewerQuery())
            val auth = "Bearer " + token
            val request = call.request
            request.headers = (request.headers ?: emptyList()) + Header("Authorization", auth)
            val response = call.execute()
            AccountApi.checkErrors(api, response, "ViewerId")
            (response.data as ViewerData?)?.viewer?.id
                ?: throw IllegalStateException("Viewer.id is null (token or rights?)")
        }
    }

    private suspend fun resolveEnglishLinks(scope: CoroutineScope): Any? {
        val resolver = fifth as WebLinkResolver
        val query = (third as String).trim()
        // A blank query returns an empty list without any lookup.
        if (query.isEmpty()) {
            Log.i("WebLinkResolver", "resolveEn skipped: empty query")
            return emptyList<SiteLink>()
        }
        Log.i("WebLinkResolver", "resolveEn START query='" + query + "'")
        // The lookup runs as a child async in the receiver scope and is awaited right away.
        val deferred = scope.async(block = ExternalLinksTask(resolver, query, null, 0))
        val links = ArrayList<SiteLink>()
        val found = deferred.await() as ExternalLinks?
        found?.justWatch?.let { links.add(SiteLink("justwatch", it)) }
        found?.netflix?.let { links.add(SiteLink("netflix", it)) }
        // The query is encoded as a UTF-8 form value, so "One Piece" becomes "One+Piece".
        val encoded = URLEncoder.encode(query, "UTF-8")
        val crunchyroll = found?.crunchyroll ?: ("https://www.crunchyroll.com/search?q=" + encoded)
        links.add(SiteLink("crunchyroll", crunchyroll))
        links.add(
            SiteLink(
                "hianime",
                "https://hianimez.cz/search/?s_keyword=" + encoded +
                    "&orderby=popular&order=DESC&action=advanced_search&page=1"
            )
        )
        Log.i(
            "WebLinkResolver",
            "resolveEn DONE query='" + query + "' found=" + links.size + " sites=" + links.map { it.site }
        )
        return links
    }

    private suspend fun addToCollection(): Any? {
        val candidate = fourth as TitleCandidate
        val viewModel = third as BrowseViewModel
        val key = fifth as String
        // The first update passes the key into the state before the add starts.
        viewModel.uiState.update {
            BrowseUiState.copyWith(
                it, null, null, false, null, null, null, false, false,
                null, null, null, null, false, null, key, null, null, null, false, 1015807
            )
        }
        val result = viewModel.collection.add(candidate)
        val error = result.exceptionOrNull()
        // On failure, the key is removed from the pending set and the error message, or a fallback
        // text, is shown; the method then stops.
        if (error != null) {
            error.printStackTrace()
            viewModel.uiState.update { state ->
                val pending = (state.pendingKeys as KeySet).without(key)
                val message = error.message
                    ?: "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0442\u0430\u0439\u0442\u043b"
                BrowseUiState.copyWith(
                    state, null, null, false, null, null, null, false, false, null, null,
                    null, null, false, message, null, pending, null, null, false, 933887
                )
            }
            return Unit
        }
        // On success the added event is published and the state is updated again before waiting.
        CollectionEvents.onAdded(candidate, result.getOrThrow())
        viewModel.uiState.update {
            BrowseUiState.copyWith(
                it, null, null, false, null, null, null, false, false, null,
                null, null, null, false, null, null, null, null, null, false, 1015807
            )
        }
        // Waits up to 3 seconds for AddedItemWatch. The key is dropped from the pending set only
        // if the watch finishes in time; on timeout it stays.
        val added = withTimeoutOrNull(3000L, AddedItemWatch(viewModel, candidate, null, 14))
        if (added != null) {
            viewModel.uiState.update { state ->
                BrowseUiState.copyWith(
                    state, null, null, false, null, null, null, false, false, null, null, null,
                    null, false, null, null, (state.pendingKeys as KeySet).without(key), null, null, false, 983039
                )
            }
        }
        return Unit
    }

    private suspend fun resolveStream(scope: CoroutineScope, list: List<String>, repo: SourceClient, now: List<*>, historyKeys: Set<*>): Any? {
        // Searches every name variant concurrently in the receiver scope. All results are awaited
        // in variant order before the last step.
        val buf = list.map { variant -> scope.async(block = VariantSearchTask(repo, variant, now, historyKeys, null, 6)) }
        return buf.awaitAll().w()
    }

    private suspend fun refreshState(clientId: String, accessToken: String): Result<*> {
        return (first as AccountRepository).refresh(clientId, accessToken)
    }

    private suspend fun showFailureToast(e: Throwable) {
        // Uses "?" when the exception has no message and formats it into the app's failure text.
        val msg = e.message ?: "?"
        Toast.makeText(fourth as Context, String.format((fifth as AppStrings).actionFailedFormat, msg), Toast.LENGTH_LONG).show()
    }

    private suspend fun collectAndRelease(): Any? {
        val fieldState = first as FieldState
        // Collects the observed state until the flow ends or the coroutine is cancelled. The
        // finally block releases the field's session either way.
        try {
            StateFlows.observe(StateReader(second as ValueState, 22))
                .collect(StateCollector(2, fieldState, third as EditorSession, fourth as FocusNode, fifth as EditorConfig))
        } finally {
            FieldSessions.release(fieldState)
        }
        return Unit
    }

    private suspend fun scrollToOffset(): Any? {
        val s = first as ScrollRequester
        val event = second as EditorValue
        val inputState = third as FieldState
        val textLayout = (fourth as LayoutHolder).layout
        val offsetMapping = fifth as OffsetTranslator
        val original = event.selection
        // The selection end is mapped into transformed offsets before the layout is asked for a
        // rectangle.
        val transformed = offsetMapping.toTransformed(TextRanges.end(original))
        // Inside the text, the character at the offset is used. At the end, the previous character
        // is used: offset 5 in a 5-character text uses offset 4.
        val rect = if (transformed < textLayout.input.text.content.length) {
            textLayout.boundsAt(transformed)
        } else if (transformed != 0) {
            textLayout.boundsAt(transformed - 1)
        } else {
            // With empty text, the rectangle starts at 0 with width 1. Its height is the low 32
            // bits of the packed minimum size.
            val style = inputState.layoutSettings
            val b = FieldMetrics.minimumSize(style.textStyle, style.density, style.fontResolver)
            Bounds(0.0f, 0.0f, 1.0f, (b and 4294967295L).toInt().toFloat())
        }
        s.reveal(rect)
        return Unit
    }

    private suspend fun loadEpisodes(): Any? {
        val viewModel = third as EpisodesViewModel
        // The state is updated before details are fetched, and the view model then applies the
        // details loaded for the id in fifth.
        viewModel.state.update { EpisodesState.copyWith(it, null, false, null, null, true, null, null, 159) }
        val repository = fourth as CatalogRepository
        val details = repository.loadDetails(fifth as String)
        viewModel.applyDetails(repository, details)
        return Unit
    }

    private suspend fun buildPreview(): Any? {
        val target = fifth as ValueState
        val preview = ImportScreen.buildPreview(second as PreviewSource, third as List<*>, fourth as ImportFormat)
        target.value = preview
        return Unit
    }

    private suspend fun loadIntoState(path: String): Any? {
        // The repository task runs on Dispatchers.IO. The flag in third is set false only after it
        // returns, and then the result is shown.
        val v2s = withContext(Dispatchers.IO, RepositoryTask(first as LibraryRepository, path, null, 8))
        (third as ValueState).value = false
        ImportScreen.showResult(fourth as ImportUi, fifth as Context, v2s as ImportResult)
        return Unit
    }

    private suspend fun collectFlow(scope: CoroutineScope): Any? {
        StateFlows.observe(ModelReader(first as ImportModel, 8))
            .collect(StateCollector(3, scope, second as IntState, third as ValueState, fifth as ItemAnchor))
        return Unit
    }

    private suspend fun loadFromUri(repo: LibraryRepository, manualId: String, path: Uri): Any? {
        val host = second as ImportHost
        // The import runs on Dispatchers.IO, and its result is handed to the host back on the
        // caller's context.
        val v2s = withContext(Dispatchers.IO, UriImportTask(repo, manualId, path, null))
        ImportHost.handleResult(host, v2s as ImportResult)
        return Unit
    }

    private suspend fun loadFromString(id: String, label: LibraryRepository, raw: String): Any? {
        val host = second as ImportHost
        // Same flow as loadFromUri, but the source is the raw string instead of a Uri.
        val from_str = withContext(Dispatchers.IO, TextImportTask(label, id, raw, null, 24))
        ImportHost.handleResult(host, from_str as ImportResult)
        return Unit
    }

    private suspend fun searchKodikSeasons(variations: ArrayList<String>, now: KodikSearch, historyKeys: Title): List<SeasonInfo> {
        val seasons = LinkedHashMap<Int, Int>()
        // Tries each title variant in order and stops at the first variant that yields any season.
        // A variant whose search returns null is skipped.
        outer@ for (cur in variations) {
            val raw = KodikSearch.search(now, "title", cur) ?: continue
            val logMarker = raw.optJSONArray("results")
            val rawSeason = JsonLists.objects(logMarker)
            // Only results that score at least 0.85 against all the variants are kept.
            val bestMatch = rawSeason.filter { KodikSearch.matchScore(variations, it as JSONObject) >= 0.85 }
            for (match in bestMatch) {
                match as JSONObject
                val streamJson = match.optJSONObject("seasons")
                var foundAny = false
                if (streamJson != null) {
                    val keysIterator = streamJson.keys()
                    while (keysIterator.hasNext()) {
                        val key = keysIterator.next()
                        // Keys that are not numbers, and season numbers of 0 or below, are
                        // skipped. Seasons with no episodes are skipped too. So seasons keyed "1"
                        // with 12 episodes and "0" with 3 episodes give only season 1 with 12.
                        val season = key.toIntOrNull() ?: continue
                        if (season <= 0) continue
                        val episodeCount = streamJson.optJSONObject(key)?.optJSONObject("episodes")?.length() ?: 0
                        if (episodeCount > 0) {
                            seasons.merge(season, episodeCount, MergeFunction(7))
                            foundAny = true
                        }
                    }
                    // continue skips the last_season fallback for this match once any season was
                    // found.
                    if (foundAny) continue
                }
                // The fallback is used only when both last_season and last_episode are positive.
                val lastSeason = match.optInt("last_season", 0)
                val lastEpisode = match.optInt("last_episode", 0)
                if (lastSeason > 0 && lastEpisode > 0) seasons.merge(lastSeason, lastEpisode, MergeFunction(8))
            }
            if (seasons.isNotEmpty()) break@outer
        }
        // Each season becomes a Kodik SeasonInfo, ordered by SeasonOrder.
        val streams = seasons.map { i -> SeasonInfo("Kodik", i.key, i.value) }.sortedWith(SeasonOrder(2))
        Log.i("KodikDirectSearch", "Kodik seasons for '" + historyKeys.name + "': " + streams.size)
        return streams
    }

    private suspend fun refreshShelves(pinPresentations: ShelvesViewModel): Any? {
        val base = listOf("showcase_v3")
        // The shelf ids are derived from the sources' ids and the fixed list base.
        val shelfIds = pinPresentations.sources.map { it.id }.L(base)
        // Cached shelves are put into state first, so each id shows its stored copy before any
        // network fetch.
        for (shelfId in shelfIds) {
            val cached: CachedShelf? = pinPresentations.cache.read(shelfId)
            if (cached != null) pinPresentations.shelves.update { it + (shelfId to cached) }
        }
        // The second loop fetches only the ids whose shelf is missing from state or older than the
        // age limit.
        for (shelfId in shelfIds) {
            val shelf: CachedShelf? = pinPresentations.shelves.value[shelfId]
            // A cached shelf younger than 12 hours is not fetched again.
            if (shelf != null && pinPresentations.cache.clock() - shelf.savedAt <= 43200000L) continue
            ShelvesViewModel.fetchShelf(pinPresentations, shelfId)
        }
        return Unit
    }

    private suspend fun writeFlow(channel: io.ktor.utils.io.e0_2): Any? {
        @Suppress("UNCHECKED_CAST")
        val serializer = third as KSerializer<Any?>
        // Encodes the flow's items with the serializer in third and the charset in fifth, writing
        // them to the channel passed as the receiver.
        FlowEncoder.encodeTo(first as FlowEncoder, second as Flow<*>, serializer, fifth as Charset, channel)
        return Unit
    }

}
