/*
 * Runs one of many unrelated suspend bodies, chosen by the kind given at construction, and casts
 * the three capture fields and the input to the types that body expects. The capture slots form a
 * positional contract between whoever builds an instance and the body it selects, and the layout
 * differs from kind to kind. Bodies 5 and 19 build further instances of this class (kinds 4 and
 * 18) to run those bodies inside a wrapper. Body 14 returns the awaited result of a queued update,
 * and the other bodies return Unit when they finish. A slot holding the wrong type fails with
 * ClassCastException only when run reaches the cast, not at construction.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import app.client.ClientSetup
import app.common.Labels
import app.core.work.WorkSpec
import app.ui.AnimationStateHolder
import app.compose.lambdas.AnimeCard
import app.remote.mapping.Operation
import app.compose.lambdas.Parameters
import app.compose.lambdas.SeasonEntry
import app.database.LibraryDatabase
import app.effects.StateCollector
import app.engine.EngineKeys
import app.frame.FrameCallback
import app.ui.AnimationSpecs
import app.gesture.MutationBlock
import app.gesture.MutationPriority
import app.gesture.TapNode
import app.http.Request2
import app.ui.AnimationOwner
import app.image.DefaultPreviewHandler
import app.image.ExternalIds
import app.image.PainterError
import app.image.PainterState
import app.image.PainterSuccess
import theme.ActionCollector
import callbacks.CounterState
import app.interceptor.BaseInterceptor
import app.interceptor.InterceptorChain
import app.interceptor.RequestInterceptor
import app.library.DropBlock
import app.home.LibraryViewModel
import app.library.MergedFlow
import app.library.SelectionCollector
import app.loader.DefaultLoader
import app.mapping.FilteredFlow
import app.monitor.Monitor
import app.net.Flows
import app.operation.SessionRequest
import app.painting.PainterFactory
import app.platform.ChannelForwarder
import app.platform.SnapshotApplier
import app.reader.ReadBlock
import app.request.LoadError
import app.request.LoadSuccess
import app.runtime.ContextCollect
import app.runtime.EffectArgs
import app.runtime.FrameClocks
import app.runtime.IntCounter
import app.runtime.MediaType2
import callbacks.MutableState2
import app.runtime.ProducedValue
import app.runtime.RuntimeFlows
import app.runtime.StateValue
import app.runtime.ValueCollector
import app.graphql.SessionInfo
import app.snapshot.Snapshots
import app.status.StatusSink
import app.store.EpisodeSource
import app.store.StoreCompletion
import app.store.StoreData
import app.store.StoreFinal
import app.store.StoreReadError
import app.store.StoreStale
import app.store.StoreState
import app.store.StoreStep
import app.store.StoreUninitialized
import app.store.UpdateMessage
import app.support.Unreachables
import app.tasks.ForwardCollector
import app.tasks.LaunchBlock
import app.timeout.PredicateBlock
import app.timeout.RequestTimeoutException
import app.timeout.TimeoutCapability
import app.timeout.TimeoutConfig
import app.timeout.TimeoutLogging
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

// Suspend bodies selected by [kind]; the three capture fields hold the values each body closes over.
class ServerType(
    private val kind: Int,
    var receivedValue: Any? = null,
    var firstCapture: Any? = null,
    var secondCapture: Any? = null,
) {
    /**
     * Which fields are read depends on kind, so slots a body never reads may stay null. Only some
     * bodies cast input, for example to a CoroutineScope, FlowCollector, SeasonEntry or
     * ProducerScope, so the caller must pass the object that kind expects.
     */
    suspend fun run(input: Any?): Any? {
        when (kind) {
            0 -> {
                val bounds = secondCapture as EpisodeBounds;
                val tracker = bounds as BoundsTracker;
                // The observer hears SETTLED before the mutex is taken, so its callback runs
                // without holding the lock.
                tracker.observer?.onChange(tracker, BoundsEvent.SETTLED, tracker.token);
                tracker.mutex.withLock {
                    // Under the lock the current value is recorded and given to any suspended
                    // waiter. Clearing waiter afterwards stops a later pass from resuming the same
                    // continuation again.
                    tracker.lastValue = tracker.current.value;
                    tracker.waiter?.resume(tracker.current.value);
                    tracker.waiter = null;
                };
                return Unit
            }
            1 -> {
                val owner = firstCapture as AnimationOwner;
                val ids = secondCapture as ExternalIds;
                val previewHandler = owner.previewHandler;
                // When a preview handler exists, the request is built with the flag set to true
                // and only the handler produces the state. The loader is never executed on this
                // path.
                if (previewHandler != null) {
                    val request = owner.buildRequest(ids.source, true);
                    val loader = ids.loader;
                    val state = (previewHandler as DefaultPreviewHandler).handle(loader, request);
                    owner.updateState(state);
                    return Unit
                }
                // Without a handler, the request is built with false and run directly by the
                // loader.
                val request = owner.buildRequest(ids.source, false);
                val loader = ids.loader;
                val result = (loader as DefaultLoader).execute(request);
                // Success always gets a painter. An error gets one only when it carries an image,
                // so PainterError can hold null. Any other result type throws
                // NoWhenBranchMatchedException.
                val state: PainterState = when (result) {
                    is LoadSuccess -> {
                        val painter = PainterFactory.create(result.image, result.request.context, owner.renderOptions);
                        PainterSuccess(painter, result)
                    }
                    is LoadError -> {
                        val image = result.image();
                        val painter = if (image != null) PainterFactory.create(image, result.request().context, owner.renderOptions) else null;
                        PainterError(painter, result)
                    }
                    else -> throw NoWhenBranchMatchedException()
                };
                owner.updateState(state);
                return Unit
            }
            2 -> {
                val scope = input as CoroutineScope
                // Dispatchers.Main.immediate skips re-dispatching when the caller is already on
                // the main thread. The lifecycle, the caller's scope and the block are passed to
                // r0_2, and the result runs in that context.
                val immediate = Dispatchers.Main.immediate;
                val lifecycle = firstCapture as Lifecycle;
                val block = secondCapture as suspend CoroutineScope.() -> Unit;
                withContext(immediate, androidx.lifecycle.r0_2(lifecycle, scope, block, null));
                return Unit
            }
            3 -> {
                val press = firstCapture as CounterState;
                // If the coroutine is cancelled during this delay, neither the interaction is
                // reported nor currentPress set.
                delay(AnimationSpecs.DELAY_MS);
                (receivedValue as ActionCollector).handleInteraction(press);
                (secondCapture as TapNode).currentPress = press;
                return Unit
            }
            4 -> {
                val isLoading = (firstCapture as AnimationStateHolder).isLoading;
                // The flag is raised before the block runs and lowered in finally, so it returns
                // to false even when the block throws or is cancelled.
                isLoading.value = true;
                try {
                    (secondCapture as suspend (Any?) -> Unit)(input)
                } finally {
                    isLoading.value = false
                };
                return Unit
            }
            5 -> {
                val holder = receivedValue as AnimationStateHolder;
                val store = holder.store;
                val target = holder.target;
                val priority = firstCapture as MutationPriority;
                val block = secondCapture;
                // runs body 4 (loading flag around the block) under the store's mutation scope
                val guarded: suspend (AnimeCard) -> Unit = { card ->
                    ServerType(4, firstCapture = holder, secondCapture = block).run(card)
                };
                // This body ignores its own input. The card given to guarded comes from
                // MutationBlock, which runs with the priority, store and target inside a child
                // coroutineScope.
                coroutineScope(MutationBlock(priority, store, guarded, target, null));
                return Unit
            }
            6 -> {
                val entry = input as SeasonEntry;
                val operation = firstCapture as Operation;
                val parameters = secondCapture as Parameters;
                // The entry and parameters are paired in a ScopedCall of kind 10 and handed to the
                // operation, which decides what runs and when.
                operation.invoke(ScopedCall(10, entry, parameters));
                return Unit
            }
            7 -> {
                val card = input as AnimeCard;
                val parameters = firstCapture as Parameters;
                // The card is stored on the shared Parameters object before the callback runs, and
                // the callback receives parameters.entry, not the card.
                parameters.kind = card;
                (secondCapture as suspend (Any?) -> Unit)(parameters.entry);
                return Unit
            }
            8 -> {
                val request = firstCapture as Request2;
                // receivedValue holds the wait in milliseconds. If this coroutine is cancelled
                // first, delay throws and no timeout is raised.
                delay(receivedValue as Long);
                val url = request.url;
                val urlText = url.text();
                // Each link in the lookup may be missing: no capability map, no timeout entry, or
                // no request timeout. Any gap leaves timeout null, and the exception is still
                // built with it.
                val capabilities = request.attributes.getOrNull(EngineKeys.CAPABILITIES) as Map<*, *>?;
                val config = capabilities?.get(TimeoutCapability) as TimeoutConfig?;
                val timeout = config?.requestTimeout;
                val error: Throwable = RequestTimeoutException(urlText, timeout, null);
                val logger = TimeoutLogging.LOGGER;
                // The message is logged only when the logger reports it is loggable.
                if (Labels.isLoggable(logger)) logger.log("Request timeout: ${url}");
                val job = secondCapture as Job;
                // Cancelling with the timeout exception as cause lets code waiting on the job see
                // RequestTimeoutException. The !! throws if that exception has no message.
                job.cancel(error.message!!, error);
                return Unit
            }
            9 -> {
                val channel = secondCapture as ReceiveChannel<Unit>;
                // consume cancels the channel when the loop ends or throws. Each queued signal
                // triggers its own check, and a burst of signals means repeated checks.
                channel.consume {
                    for (signal in this) {
                        // The pending flag is cleared before the check, and only the modified-set
                        // test runs under Snapshots.lock. applyPending is called after the lock is
                        // released.
                        SnapshotApplier.pending.set(false);
                        // applies pending snapshot changes only when the global snapshot has modifications
                        val hasChanges = synchronized(Snapshots.lock) {
                            Snapshots.global.modified?.isNotEmpty() == true
                        };
                        if (hasChanges) {
                            Snapshots.applyPending();
                        }
                    }
                };
                return Unit
            }
            10 -> {
                val setup = secondCapture as ClientSetup;
                // Hooks run in list order with the same context, and one that throws stops the
                // hooks after it.
                for (function in setup.hooks) {
                    function(setup.context)
                };
                return Unit
            }
            11 -> {
                val flag = receivedValue as MutableState2;
                // Both the flag and the StateValue must read true. If either is false the body
                // returns without waiting or counting.
                if (!(flag.value as Boolean) || !((secondCapture as StateValue).value as Boolean)) return Unit;
                // The body suspends until the frame clock in the current context delivers the next
                // frame, so the count changes only after a frame.
                FrameClocks.of(coroutineContext).awaitFrame(FrameCallback(15));
                val counter = firstCapture as IntCounter;
                counter.set(counter.get() + 1);
                // Clearing the flag makes later runs return early until something sets it to true
                // again.
                flag.value = false;
                return Unit
            }
            12 -> {
                val model = secondCapture as LibraryViewModel;
                val selectedIds = model.selectedIds;
                // If loadSelection throws, the selection becomes the empty set and the body
                // carries on.
                selectedIds.value = runCatching { model.loadSelection() }.getOrElse { emptySet() };
                val query = (model.repository.database.get() as LibraryDatabase).entries.selectAll();
                // Entries come from a query flow whose upstream is moved to Dispatchers.IO, then
                // filtered by FilteredFlow mode 1 and collected by SelectionCollector. collect
                // suspends for as long as the query keeps emitting.
                val entries = flow(QueryFlowBlock(query, null, 8));
                val dispatched = Flows.onDispatcher(entries, Dispatchers.IO);
                FilteredFlow(dispatched, 1).collect(SelectionCollector(model, 0));
                return Unit
            }
            13 -> {
                val source = secondCapture as EpisodeSource;
                val collector = input as FlowCollector<Any?>;
                // The current state is read inside the source's own scope context. Only StoreData
                // continues. A final state ends the flow quietly, a read error rethrows its stored
                // error, and uninitialized or stale states throw IllegalStateException.
                val state: StoreState = withContext(source.scope.coroutineContext, StoreStep(source, null, 2));
                if (state !is StoreData) {
                    when (state) {
                        is StoreUninitialized -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        is StoreReadError -> throw state.error
                        is StoreFinal -> return Unit
                        is StoreStale -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                // The current value is emitted before the updates are subscribed to.
                collector.emit(state.value);
                // Updates come from the holder's state flow, started with StoreStep kind 0 and cut
                // off by the takeWhile predicate. Leading elements are skipped while the DropBlock
                // built from the already emitted state returns true.
                val updates = (source.holder.value as MutableStateFlow<StoreState>)
                    .onStart(StoreStep(source, null, 0))
                    .takeWhile(PredicateBlock(2, null, 1))
                    .dropWhile(DropBlock(state, null, 2));
                // StoreCompletion runs when the merged update flow ends, whether normally, with an
                // error or by cancellation.
                collector.emitAll(MergedFlow(updates, 1).onCompletion(StoreCompletion(source, null)));
                return Unit
            }
            14 -> {
                val source = firstCapture as EpisodeSource;
                val scope = input as CoroutineScope;
                val deferred = CompletableDeferred<Any?>();
                var state: StoreState = source.holder.current();
                // A current StoreData is replaced in the message by StoreStale carrying the same
                // version.
                if (state is StoreData) {
                    state = StoreStale(state.version);
                }
                val transform = secondCapture as suspend (Any?) -> Any?;
                val message = UpdateMessage(transform, deferred, state, scope.coroutineContext);
                val queue = source.writeQueue;
                // trySend never suspends. A closed channel rethrows its close cause, or
                // ClosedSendChannelException when it closed normally, and any other failure fails
                // the check.
                val result = queue.channel.trySend(message);
                if (result.isClosed) {
                    throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
                }
                check(result.isSuccess);
                // only the first queued message starts the consumer
                if ((queue.counter.value as AtomicInteger).getAndIncrement() == 0) {
                    queue.scope.launch(block = LaunchBlock(queue, null, 17));
                }
                // The caller suspends until the deferred is completed by whoever processes the
                // message, and that value is this body's result.
                return deferred.await()
            }
            15 -> {
                val spec = firstCapture as WorkSpec;
                val registry = receivedValue as ObserverRegistry;
                // Only monitors that accept the spec contribute. Each becomes a callbackFlow
                // around LaunchBlock kind 19, and the flows are merged by MergedFlow kind 2.
                val flows = (registry.monitors as List<Monitor>)
                    .filter { it.accepts(spec) }
                    .map { monitor -> callbackFlow(LaunchBlock(monitor, null, 19)) }
                    .toList()
                    .toTypedArray();
                // distinctUntilChanged drops consecutive equal values, so the sink sees a status
                // only when it differs from the previous one.
                val combined = MergedFlow(flows, 2).distinctUntilChanged();
                val sink = secondCapture as StatusSink;
                // ForwardCollector kind 3 forwards each value to the sink together with the spec.
                combined.collect(ForwardCollector(3, sink, spec));
                return Unit
            }
            16 -> {
                val scope = input as CoroutineScope;
                val effect = firstCapture as MediaType2;
                // The effect receives the caller's scope, so any coroutines it starts there belong
                // to that scope.
                effect.invoke(scope, secondCapture as EffectArgs);
                return Unit
            }
            17 -> {
                val upstream = secondCapture as Flow<Any?>;
                val context = firstCapture as CoroutineContext;
                val target = input as ProducedValue;
                // An empty context means the upstream is collected directly in the caller's
                // coroutine. Any other context moves collection into withContext with
                // ContextCollect mode 0.
                if (context == EmptyCoroutineContext) {
                    upstream.collect(ValueCollector(target, 0));
                } else {
                    withContext(context, ContextCollect(upstream, target, null, 0));
                };
                return Unit
            }
            18 -> {
                val client = receivedValue as SessionInfo;
                val request = firstCapture as SessionRequest;
                // Contexts are joined in order: client context, extra context, request context,
                // then the request's own execution context.
                val context = client.context.plus(client.extraContext).plus(client.requestContext).plus(request.executionContext);
                val headers = buildList<Any?> {
                    // Client headers come before request headers, and a null list on either side
                    // adds nothing.
                    addAll(client.headers ?: emptyList());
                    addAll(request.httpHeaders ?: emptyList());
                };
                // The new request carries the merged context and headers, and every other field is
                // copied from the original request.
                val merged = SessionRequest(
                    request.operation,
                    request.requestUuid,
                    context,
                    request.httpMethod,
                    headers,
                    request.includeExtensions,
                    request.includeDocument,
                    request.persistQueries,
                    request.batchable,
                    request.retryable,
                );
                // The chain order is the client's interceptors as listed, then BaseInterceptor,
                // then the network interceptor last.
                val interceptors = buildList<Any?> {
                    addAll(client.interceptors);
                    add(BaseInterceptor());
                    add(client.networkInterceptor);
                };
                check(interceptors.size > 0);
                // The first interceptor receives a chain starting at index 1 for the rest.
                // ChannelForwarder sends each response from its flow into the producer.
                val responses = (interceptors[0] as RequestInterceptor).intercept(merged, InterceptorChain(interceptors, 1));
                val producer = secondCapture as ProducerScope<*>;
                responses.collect(ChannelForwarder(producer, 4));
                return Unit
            }
            19 -> {
                val client = firstCapture as SessionInfo;
                val producer = input as ProducerScope<*>;
                // A non-empty listener list makes this body throw whatever Unreachables.next
                // returns, so the request only proceeds when there are no listeners.
                val before = client.listeners.iterator();
                if (before.hasNext()) {
                    throw Unreachables.next(before)
                }
                try {
                    val dispatcher = client.context.dispatcher;
                    val request = secondCapture;
                    // Body 18 runs on the client's dispatcher. It gets the client in
                    // receivedValue, the request in firstCapture and the producer in
                    // secondCapture, with the new context's scope as input.
                    withContext(dispatcher) {
                        ServerType(18, receivedValue = client, firstCapture = request, secondCapture = producer).run(this)
                    };
                } finally {
                    // The finally block repeats the listener check even after a failed request. An
                    // exception thrown here replaces the one already propagating.
                    val after = client.listeners.iterator();
                    if (after.hasNext()) {
                        throw Unreachables.next(after)
                    }
                };
                return Unit
            }
            20 -> {
                // The logic matches body 17 with a different slot layout: upstream in
                // firstCapture, context in receivedValue, target in secondCapture. Here
                // ValueCollector and ContextCollect use mode 1.
                val target = secondCapture as ProducedValue;
                val upstream = firstCapture as Flow<Any?>;
                val context = receivedValue as CoroutineContext;
                if (context == EmptyCoroutineContext) {
                    upstream.collect(ValueCollector(target, 1));
                } else {
                    withContext(context, ContextCollect(upstream, target, null, 1));
                };
                return Unit
            }
            else -> {
                // This branch covers every kind not listed above. snapshotOf wraps ReadBlock kind
                // 0, which reads the source, into a flow. StateCollector kind 2 receives each
                // value together with the target, the source and the state.
                val source = firstCapture as ObservedSource;
                val target = input as ProducedValue;
                val snapshots = RuntimeFlows.snapshotOf(ReadBlock(source, 0));
                val state = secondCapture as MutableState2;
                snapshots.collect(StateCollector(target, source, state, 2));
                return Unit
            }
        }
    }
}
