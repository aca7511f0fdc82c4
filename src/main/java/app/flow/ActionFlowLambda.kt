/*
 * Implements eight small suspend steps behind one two-argument function type, with the
 * constructor's kind choosing which step invoke runs. Most steps feed a FlowCollector: they either
 * emit one value or forward a whole flow built from captured state, and fall back to a single
 * flowOf value when that state or input is missing. The other steps forward a call to a router,
 * decoder or operation and return its result. Only kind 5 ignores invoke's captured argument and
 * reads captured inside its step instead.
 */
package app.flow

import app.library.model.Anime
import app.outcome.Error
import app.outcome.Identified
import app.outcome.MapBacked
import app.outcome.NoKey
import app.outcome.Tagged
import app.error.WrappedException
import app.home.AutoStatusFilter
import app.home.LibraryViewModel
import app.home.WatchStatusRollup
import app.media.AudioDecoder
import app.media.TranscriptionRequest
import app.graphql.ApiResponse
import app.graphql.SessionInfo
import app.graphql.Source2
import app.graphql.Status
import app.remote.mapping.Callback
import app.remote.mapping.Event
import app.remote.mapping.Operation
import app.ui.DispatchLambda
import ai.provider.FailoverRouter
import app.audiobook.detail.CoverPickerViewModel
import media.WorkId
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.filterNotNull

// Several small flow steps sharing one class; kind selects the step and captured holds the value it closes over.
class ActionFlowLambda(
    private val kind: Int,
    private val captured: Any?,
    private val operation: Operation? = null
) : suspend (Any?, Any?) -> Any? {

    /**
     * Fixes kind at 1 and stores the callback as captured, so runSecond gets both the operation
     * and the callback.
     */
    constructor(operation: Operation, callback: Callback) : this(1, callback, operation)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> runFirst(first as FlowCollector<Any?>, second as List<Anime>, captured as ItemRepository)
        1 -> runSecond(operation as Operation, first as Event, captured as Callback)
        2 -> runThird(first as FlowCollector<Any?>, second as Throwable, captured as Source2)
        3 -> runFourth(first as String, second as String, captured as FailoverRouter)
        4 -> runFifth(captured as AudioDecoder, first as TranscriptionRequest, second as LongRange)
        5 -> runSixth(first as FlowCollector<Any?>, second as Identified)
        6 -> runSeventh(first as FlowCollector<Any?>, second as Set<AutoStatusFilter>, captured as LibraryViewModel)
        else -> runEighth(first as FlowCollector<Any?>, second as WorkId?, captured as CoverPickerViewModel)
    }

    private suspend fun runFirst(collector: FlowCollector<Any?>, items: List<Anime>, repository: ItemRepository) {
        // If settings is null or loadFlow returns null, the collector gets the original list once,
        // untransformed.
        val source = repository.settings?.loadFlow(items.map { it.id })?.let { TransformedFlow(it, items, 0) }
            ?: flowOf(items)
        collector.emitAll(source)
    }

    private suspend fun runSecond(operation: Operation, event: Event, callback: Callback) {
        // The callback and event are wrapped in a kind 14 DispatchLambda and handed to the
        // operation to run.
        operation.invoke(DispatchLambda(14, callback, event))
    }

    private suspend fun runThird(collector: FlowCollector<Any?>, error: Throwable, source: Source2) {
        // Throwables that are not WrappedException end the step without emitting anything.
        if (error !is WrappedException) return
        // Each call gets a fresh random UUID, and the response starts with Status.INITIAL.
        collector.emit(ApiResponse(UUID.randomUUID(), source, null, null, error, emptyMap(), Status.INITIAL, false))
    }

    private suspend fun runFourth(query: String, argument: String, router: FailoverRouter): Result<Any?> {
        // A success keeps only its payload. A failure passes through unchanged.
        return router.connect(query, argument, true).map { it.payload }
    }

    private suspend fun runFifth(decoder: AudioDecoder, request: TranscriptionRequest, range: LongRange): Any? {
        // The upper bound passed is one past range.last, so 0..99 gives 0 and 100.
        return decoder.decodeAudio(request.image, request.dataSource, range.first, range.last + 1)
    }

    private suspend fun runSixth(collector: FlowCollector<Any?>, outcome: Identified): Boolean {
        // Tagged and NoKey are dropped and Error is emitted. Both return false. Every other
        // outcome returns true.
        when (outcome) {
            is Tagged, is NoKey -> return false
            is Error -> { collector.emit(outcome); return false }
            else -> {
                // MapBacked is only printed, never emitted. Here captured must be a SessionInfo.
                if (outcome is MapBacked) println("Received general error while executing operation ${(captured as SessionInfo).operationType.name}: ${outcome.message}") else collector.emit(outcome)
                return true
            }
        }
    }

    private suspend fun runSeventh(collector: FlowCollector<Any?>, filters: Set<AutoStatusFilter>, library: LibraryViewModel) {
        // An empty filter set emits one empty rollup. Otherwise null statuses are filtered out
        // before the mode 4 transform.
        val source = if (filters.isEmpty()) flowOf(WatchStatusRollup(emptyMap(), filters)) else TransformedFlow(library.statusTracker.autoWatchStatus.filterNotNull(), filters, 4)
        collector.emitAll(source)
    }

    private suspend fun runEighth(collector: FlowCollector<Any?>, id: WorkId?, picker: CoverPickerViewModel) {
        val value = id?.value
        // A null id or a null value emits a single false.
        val source = if (value != null) picker.repository.videos(value) else flowOf(false)
        collector.emitAll(source)
    }
}
