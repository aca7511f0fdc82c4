/*
 * Holds four unrelated collector behaviours chosen by an integer mode, with the target, input,
 * extra and state slots reinterpreted by casts in each branch. Mode 0 parses raw JSON into a map,
 * merges it into an ItemSource kept in a shared ObjectRef and emits a built response. Mode 1 maps
 * tagged transport events to responses or error responses. Mode 2 shows or hides a player row, and
 * any other mode updates a counter and starts an animation. The secondary constructor always
 * selects mode 0, and arguments that do not match a mode's casts fail with ClassCastException on
 * the first emission.
 */
package app.playback.sync2

import app.background.tasks.PlayerState
import app.background.tasks.Row
import app.compat.ResponseFactory
import app.draw.BookStyle
import app.error.GraphQlOperationException
import app.error.ValueException
import app.graphql.Response2
import app.graphql.SessionInfo
import app.graphql.Source2
import app.outcome.Error
import app.outcome.Identified
import app.outcome.MapBacked
import app.outcome.NoKey
import app.outcome.Tagged
import app.outcome.TaggedWithExtras
import app.outcome.TaggedWithMap
import app.stream.DeviceSyncSource
import app.ui.Animatable
import app.ui.util.BundleBuilder
import callbacks.CounterState
import callbacks.MutableState2
import deferred.ItemSource
import json.JsonSourceReader
import json.ResponseParams
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import okio.BufferedSource
import scheduler.SchedulerJob
import scheduler.SchedulerScope

class FlowCollectorStep(
    private val mode: Int,
    private val target: Any?,
    private val input: Any?,
    private val extra: Any?,
    private val state: Any?,
) : FlowCollector<Any?> {

    /**
     * Places the callback in target, config in input, callback2 in extra and the ref in state,
     * matching the casts of mode 0.
     */
    constructor(
        callback: FlowCollector<Any?>,
        config: Source2,
        callback2: Response2,
        owner: AttachmentSyncManager,
        ref: Ref.ObjectRef<ItemSource?>,
    ) : this(0, callback, config, callback2, ref)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val ref = state as Ref.ObjectRef<ItemSource?>
                val callback = target as FlowCollector<Any?>
                val rawJson = value as BufferedSource
                // Created lazily on the first value and then reused, so later chunks merge into
                // the same accumulated data.
                if (ref.element == null) {
                    ref.element = ItemSource()
                }
                val itemSource = ref.element!!
                val parsed =
                    itemSource.merge(
                        BundleBuilder.readValue(JsonSourceReader(rawJson)) as Map<String, Any?>
                    )
                // Read after merge, so the pending ids and flags already include this chunk.
                val param = ref.element!!.pendingFragmentIds
                // A false hasNext marks this chunk as the final one of the stream, and the value
                // is copied to the built response as isLast.
                val isLast = !ref.element!!.hasNext
                val responseToEmit =
                    if (!ref.element!!.isEmptyPayload) {
                        val apiResponse = ResponseFactory.toResponse(
                            ResponseParams(
                                factories = emptyList(),
                                source = parsed
                            ),
                            input as Source2,
                            null,
                            extra as Response2,
                            param
                        )
                        val builder = apiResponse.toBuilder()
                        builder.isLast = isLast
                        builder.build()
                    } else {
                        null
                    }
                if (responseToEmit != null) {
                    callback.emit(responseToEmit)
                }
            }
            1 -> {
                val transport = state as DeviceSyncSource
                val merger = extra as ItemSource
                val request = input as SessionInfo
                val operation = request.operation
                val callback = target as FlowCollector<Any?>
                val response = when (val event = value as Tagged) {
                    is MapBacked -> {
                        val payload = event.payload
                        // The non-null assertion requires the request context to carry a Response2
                        // entry; otherwise a NullPointerException is thrown.
                        val adapters = request.context.get(Response2.Key)!! as Response2
                        // Incremental payloads are merged; plain ones are used as they are
                        val (data, pendingIds) =
                            if (payload.keys.contains("hasNext")) {
                                // The left side of the pair is evaluated first, so
                                // pendingFragmentIds is read after this payload has been merged.
                                merger.merge(payload) to merger.pendingFragmentIds
                            } else {
                                payload to null
                            }
                        val apiResponse = ResponseFactory.toResponse(
                            ResponseParams(
                                factories = emptyList(),
                                source = data
                            ),
                            operation,
                            request.sessionId,
                            adapters,
                            pendingIds
                        )
                        // After the final chunk, the merger is emptied and returned to its initial
                        // flags so that payloads of the next operation start from a fresh state.
                        if (!merger.hasNext) {
                            merger.mergedData.clear()
                            merger.fragmentIds.clear()
                            merger.hasNext = true
                            merger.isEmptyPayload = false
                        }
                        apiResponse
                    }
                    is TaggedWithMap -> DeviceSyncSource.errorResponse(
                        transport,
                        request,
                        GraphQlOperationException(operation.name(), event.payload)
                    )
                    is Error -> DeviceSyncSource.errorResponse(
                        transport,
                        request,
                        ValueException("Network error while executing ${operation.name()}", event.cause)
                    )
                    is Identified, is NoKey, is TaggedWithExtras -> error("Unexpected event $event")
                }
                callback.emit(response)
            }
            2 -> {
                val enabled = value as Boolean
                val style = extra as BookStyle
                val playerState = target as PlayerState
                // The row is shown only when the flag is true and the player reports ready;
                // enabled but not ready also hides it.
                if (enabled && playerState.isReady()) {
                    Row.show(input as SchedulerScope, playerState, style.resolve(), state as SchedulerJob, style.spacing)
                } else {
                    Row.hide(playerState)
                }
            }
            else -> {
                val (index, ready, visible) = value as Triple<Int, Boolean, Boolean>
                val counter = input as CounterState
                // Example: with the counter at 2, the value (5, true, true) sets it to 5, sets the
                // flag to true and starts the animation. Repeating (5, true, true), or any value
                // with ready or visible false, does nothing.
                if (index != counter.intValue && ready && visible) {
                    counter.intValue = index
                    (extra as MutableState2<Boolean>).value = true
                    val animatable = state as Animatable
                    (target as CoroutineScope).launch {
                        animatable.animateToStart()
                    }
                }
            }
        }
    }
}
