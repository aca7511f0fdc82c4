/*
 * Runs one of a fixed set of deferred actions on the main code paths of the program: completing
 * futures, updating queues and controller state, resolving or failing media items, releasing audio
 * and session resources, sending session commands, and syncing surfaces. DispatchTask stores three
 * untyped slots plus an integer kind, and run() casts the slots to whatever types that kind
 * expects. Each branch is self-contained and reads or writes state only through the objects passed
 * in, plus the shared Pool counter in kind 6. Callers must pair each kind with objects of the
 * matching types, or the casts in run() throw ClassCastException.
 */
package app.tasks2

import android.graphics.Bitmap
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import app.check.Checks
import app.collect.BufferPool
import app.collect.FixedList
import app.tasks2.Callback
import app.common.Image
import app.common.ImageRequest
import app.common.Period
import app.concurrent.FutureUtils
import app.controller.BitmapSink
import app.controller.ControllerState
import app.controller.LayoutState
import app.controller.NotificationUpdater
import app.engine.Dispatcher
import app.engine.Task
import app.extensions.ui.Action
import app.fragment.EffectOperation
import app.fragment.TransitionEffect
import app.graphics.Transactions
import app.helpers.Log2
import app.helpers.Releasable
import app.helpers.Threads
import app.images.Holder
import app.loader.Host
import app.loader.Wrapper
import app.media2.ModelResolver
import app.platform.Pool
import app.platform.SyncGroups
import app.queue.CommandCallback
import app.queue.QueueTracker
import app.remote.RemoteUser
import app.security.SecurityCheck
import app.selection.FloatingCallback
import app.selection.MenuCallback
import app.selection.ToolbarHost
import app.selection.ToolbarSession
import app.session.ClientInfo
import app.session.Command
import app.session.CommandSet
import app.session.Commands
import app.session.Connection
import app.session.ConnectTask
import app.session.Connector
import app.session.Entry
import app.session.JsonFileStore
import app.session.KeyHandler
import app.session.MediaSessionHost
import app.session.Observer
import app.session.RequestHandler
import app.session.Result2
import app.session.SendTask
import app.session.SessionBinder
import app.session.SessionCallbacks
import app.session.SessionResult
import app.source.Item
import app.surface.SurfaceApplier
import app.surface.SurfaceSyncer
import app.sync.SyncCallback
import app.util.CancelledFuture
import app.util.InlineExecutor
import app.util.ListenableBitmap
import app.util.ListenerBridge
import app.util.ReadyFuture
import app.util.ResultFuture
import app.util.StateUtils
import app.util.Transform
import norrovik.FrameCallback
import norrovik.Key2
import norrovik.Notifier
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the three objects it was created with.
 */
class DispatchTask : Runnable {
    /**
     * Selects the branch in run(); kinds 0 through 22 have their own branch and any other value
     * falls to the surface-sync branch.
     */
    val kind: Int
    /**
     * Primary object the selected action works on; its expected type depends entirely on kind.
     */
    val target: Any?
    val argument: Any?
    val extra: Any?

    constructor(target: Any?, argument: Any?, extra: Any?, kind: Int) {
        // Stores the slots without checking that their types match kind; a mismatch only surfaces
        // later, as a cast failure inside run().
        this.kind = kind
        this.target = target
        this.argument = argument
        this.extra = extra
    }

    /**
     * Fixes kind to 15, so run() later looks for a matching command on the host and, if one
     * applies, sends the action with its extras.
     */
    constructor(binder: SessionBinder?, host: MediaSessionHost?, action: String?, extras: Bundle?) {
        kind = 15
        target = host
        argument = action
        extra = extras
    }

    /**
     * Casts target, argument and extra afresh in every branch, so the same instance can carry
     * unrelated types for different kinds.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Non-null cast and the content!! below both throw if the card or its content is
                // missing.
                val arg = target as AnimeCard
                val future = extra as Callback?
                (argument as Session).submit(SettableFutureImpl(future, arg.content!!))
            }

            1 -> {
                // Slots hold the finished source future, the future to complete, and the transform
                // applied to the source's value.
                val future = target as ListenableBitmap?
                val settableFuture = argument as ResultFuture
                val transform = extra as Transform?
                val future2 = try {
                    // Reads the source's result; each failure kind is mapped onto the result
                    // future and returns before the transform runs.
                    FutureUtils.getDone(future)
                } catch (e: CancellationException) {
                    // Mirrors cancellation without interrupting, so listeners on the result future
                    // see it as cancelled, not failed.
                    settableFuture.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    // Unwraps the execution wrapper so callers see the underlying cause; the
                    // wrapper itself is used only when it has no cause.
                    settableFuture.setException(e.cause ?: e)
                    return
                } catch (e: RuntimeException) {
                    settableFuture.setException(e)
                    return
                } catch (e: Error) {
                    settableFuture.setException(e)
                    return
                }
                try {
                    // Transform errors, including a null transform, are caught below and reported
                    // as the result's exception.
                    settableFuture.setValue(transform!!.apply(future2))
                } catch (e: Throwable) {
                    settableFuture.setException(e)
                }
            }

            2 -> {
                val settableFuture = target as ResultFuture
                val runnable = argument as Task?
                val entry = extra as Entry?
                try {
                    // Skips the task entirely once the future holds a CancelledFuture marker, so
                    // cancelled work is not run.
                    if (settableFuture.value !is CancelledFuture) {
                        runnable!!.run()
                        // Completes with the entry only after the task returns normally; any throw
                        // from the task becomes the future's exception instead.
                        settableFuture.set(entry)
                    }
                } catch (e: Throwable) {
                    settableFuture.setException(e)
                }
            }

            3 -> {
                val wrapper = target as Wrapper
                val item = argument as BufferPool
                val item2 = extra as Item?
                val controllerBridge = wrapper.dispatcher
                // Builds the new item list once; the tracker gets an immutable copy of it, so
                // later changes to the list do not reach the queue.
                val list = item.build()
                val tracker = controllerBridge.tracker
                val player = controllerBridge.player
                tracker.queue = FixedList.copyOf(list)
                // Head and selected item change only for a non-empty list; an empty list leaves
                // both at their previous values.
                if (!list.isEmpty()) {
                    tracker.head = list.get(0) as Item?
                    tracker.selected = item2
                }
                // Resolves current only when none is set yet, from the player, the new queue, the
                // head and the timeline; an existing current is kept.
                if (tracker.current as Item? == null) {
                    tracker.current = QueueTracker.resolveCurrent(
                        player,
                        tracker.queue as FixedList?,
                        tracker.head as Item?,
                        tracker.timeline as Period?
                    )
                }
                // Pushes a fresh player snapshot after all tracker fields are set, so the update
                // sees the new queue.
                tracker.update(player.snapshot())
            }

            4 -> {
                val host = target as Host
                val pair = argument as Pair<*, *>
                val mediaSource = extra as ModelResolver?
                (host.owner.listener as Dispatcher).onResolved(
                    pair.first as Int?,
                    pair.second as Item?,
                    mediaSource
                )
            }

            5 -> {
                val host = target as Host
                val pair = argument as Pair<*, *>
                val throwable = extra as Exception?
                (host.owner.listener as Dispatcher).onError(
                    pair.first as Int?,
                    pair.second as Item?,
                    throwable
                )
            }

            6 -> {
                // Slots hold the track to tear down, the handler whose thread gets notified, and
                // the object handed to that notification.
                val audioTrack = target as AudioTrack
                val handler = argument as Handler
                val releasable = extra as Releasable?
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // Posting to a handler whose thread has died would do nothing, so the post is
                    // skipped in that case.
                    if (handler.looper.thread.isAlive) {
                        handler.post(Action(releasable, 27))
                    }
                    // Decrement and check happen under one lock, so only the caller that brings
                    // the count to zero shuts the executor down and nulls it.
                    synchronized(Pool.lock) {
                        --Pool.refCount
                        if (Pool.refCount == 0) {
                            Pool.executor!!.shutdown()
                            Pool.executor = null
                        }
                    }
                }
            }

            7 -> {
                val key = target as Key2
                val notifier = argument as Notifier
                val exception = extra as Exception?
                notifier.onError(key.index, key.item, exception)
            }

            8 -> {
                val key = target as Key2
                val notifier = argument as Notifier
                val source = extra as ModelResolver?
                notifier.onResolved(key.index, key.item, source)
            }

            9 -> {
                val sec = target as SecurityCheck?
                val jsonFileStore = argument as JsonFileStore
                val observer = extra as Observer?
                Threads.post(
                    jsonFileStore.handler,
                    Task(
                        16,
                        sec,
                        observer
                    )
                )
            }

            10 -> {
                val future = target as ListenableBitmap?
                val settableFuture = argument as ResultFuture
                val callback = extra as Image?
                var bitmap: Bitmap? = null
                try {
                    // On cancellation or execution failure the warning is logged and bitmap stays
                    // null, and the result is still set, so the future completes either way.
                    bitmap = FutureUtils.getDone(future) as Bitmap?
                } catch (e: CancellationException) {
                    Log2.warn(e, "failed to get bitmap")
                } catch (e: ExecutionException) {
                    Log2.warn(e, "failed to get bitmap")
                }
                settableFuture.set(Result2.of(callback, bitmap))
            }

            11 -> {
                val callbacks = target as SessionCallbacks
                val remote = argument as RemoteUser?
                val text = extra as String?
                val check = callbacks.security
                // Sends only when the remote maps to a known client and the security check allows
                // it for code 50002; otherwise nothing happens.
                val client = check.find(remote)
                if (client != null && check.isAllowed(client, 50002)) {
                    callbacks.listener.send(client, text)
                    val tag = Threads.TAG
                }
            }

            12 -> {
                val handler = target as RequestHandler
                val future = argument as ResultFuture?
                val client = extra as ClientInfo?
                val result = RequestHandler.resultOf(future) as SessionResult?
                if (result != null) {
                    handler.deliver(client, result)
                }
            }

            13 -> {
                val handler = target as RequestHandler
                val future = argument as ReadyFuture?
                val client = extra as ClientInfo?
                val result = RequestHandler.resultOf(future) as SessionResult?
                if (result != null) {
                    handler.deliver(client, result)
                }
            }

            // Hands the client and string straight to the handler's processing.
            14 -> (target as RequestHandler).process(argument as ClientInfo?, extra as String?)

            15 -> {
                val host = target as MediaSessionHost
                val action = argument as String?
                val extras = extra as Bundle?
                host.prepare()
                val state = host.state
                // A disconnected host contributes no commands, so only known actions can be sent
                // then.
                val iterator = (if (!state.isConnected()) CommandSet.EMPTY else state.commands()).entries.iterator()
                var found: Command? = null
                while (iterator.hasNext()) {
                    val command = iterator.next() as Command
                    // A match needs code 0 and an action equal to the requested one; for example,
                    // action "x" matches a command with code 0 and action "x", but not one with
                    // code 5.
                    if (command.code == 0 && command.action == action) {
                        found = command
                        break
                    }
                }
                // Sends when either a matching command exists or the action is recognised as
                // known.
                if (found != null || Commands.isKnown(action)) {
                    val future = host.sendCommand(Command(extras, action), extras)
                    val callback = CommandCallback(action, '\u0000')
                    val executor = InlineExecutor.INSTANCE
                    // The listener runs inline on whichever thread completes the future, then
                    // reports the outcome through the callback.
                    future.addListener(ListenerBridge(0, future, callback), executor)
                }
            }

            16 -> {
                val store = target as JsonFileStore
                val released = argument as AtomicBoolean
                val latch = extra as CountDownLatch
                val receiver = store.receiver
                // Unregisters the receiver only when one is set.
                if (receiver != null) {
                    store.stub.unregister(receiver)
                }
                // The flag lets only the first run release the sender and shut down the player;
                // later runs skip that step.
                if (released.compareAndSet(false, true)) {
                    store.sender.release()
                    store.player.shutdown()
                }
                // Counted down last so a thread waiting on the latch resumes only after the
                // teardown above.
                latch.countDown()
            }

            17 -> {
                val keyHandler = target as KeyHandler
                val client = argument as ClientInfo?
                val event = extra as KeyEvent?
                val store = keyHandler.owner as JsonFileStore
                // Accepted clients get the key dispatched locally; others are answered through the
                // sender, and client!! throws if the client is null.
                if (store.accepts(client)) {
                    store.dispatchKey(event, false, false)
                } else {
                    val sender = store.sender
                    val remote = client!!.remote
                    sender.dispatch(1, SendTask(sender, 0), remote, true)
                }
                // Cleared in both paths once this key has been handled.
                keyHandler.pending = null
            }

            18 -> {
                val store = target as JsonFileStore
                val task = argument as ConnectTask?
                val connection = extra as Connection?
                if (!store.isReleased()) {
                    store.initialize()
                    val stub = store.stub
                    Connector.connect(stub, connection)
                }
            }

            19 -> {
                val container = target as ViewGroup
                val view = argument as View?
                val effect = extra as TransitionEffect
                // Ends the view transition before completing the effect, so the effect is not
                // marked complete while the view is still transitioning.
                container.endViewTransition(view)
                (effect.info.operation as EffectOperation).complete(effect)
            }

            20 -> {
                val host = target as ToolbarHost
                val callback = argument as MenuCallback?
                val session = extra as ToolbarSession
                // Type 1 is ActionMode.TYPE_FLOATING; the result is stored on the host even when
                // null.
                val mode = host.view.startActionMode(FloatingCallback(callback), 1)
                host.actionMode = mode
                // A null mode means the floating toolbar could not start, so the session is
                // closed.
                if (mode == null) {
                    session.close()
                }
            }

            21 -> {
                val holder = target as Holder
                val bitmap = argument as Bitmap?
                val request = extra as ImageRequest?
                (holder.target as BitmapSink).onBitmap(bitmap, request)
            }

            22 -> {
                val updater = target as NotificationUpdater
                val builder = argument as BufferPool
                val layout = extra as LayoutState?
                val holder = updater.holder
                val list = builder.build()
                val labels = updater.labels
                val primary = labels.primary as String?
                val secondary = labels.secondary as String?
                val controllerState = holder.target as ControllerState
                val state = controllerState.state
                // Fills the state from the built list and both labels, then sets the layout before
                // building, so the sent state and the layout agree.
                StateUtils.fill(state, list, primary, secondary)
                val stateHolder = controllerState.holder
                state.layout = layout
                stateHolder.send(state.build(), layout)
            }

            else -> {
                // Taken for every kind other than 0 through 22; does nothing when the view has no
                // root surface control.
                val syncer = target as SurfaceSyncer
                val surfaceView = argument as SurfaceView
                val callback = extra as FrameCallback?
                val rootSurfaceControl = surfaceView.rootSurfaceControl
                if (rootSurfaceControl != null) {
                    val group = SyncGroups.create()
                    // The group is stored on the syncer before use; the add result must pass
                    // Checks.check.
                    syncer.syncGroup = group
                    Checks.check(group.add(rootSurfaceControl, SyncCallback(1)))
                    // Runs the frame callback inside the sync group, then applies a new
                    // transaction to the root surface control.
                    callback!!.run()
                    SurfaceApplier.apply(rootSurfaceControl, Transactions.create())
                }
            }
        }
    }
}
