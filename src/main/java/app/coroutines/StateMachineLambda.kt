/*
 * Bundles many small coroutine bodies into one suspend function object, choosing the body by the
 * integer kind when invoke runs. Kinds 0 to 28 each select a body, and any other value falls to
 * the session manager branch. first and second hold the inputs fixed at construction, and receiver
 * is the argument passed at invocation time; each branch casts only the ones it uses. The
 * secondary constructors fix kind 8 or 13 for their argument types. Kind 5 builds a kind 4
 * instance that carries only the player and expects a TorrentLink receiver later.
 */
package app.coroutines

import actions.DragAction
import android.util.Log
import android.view.textclassifier.TextClassifier
import animation.FrameTick
import backend.BackendClient
import bus.EventBus
import callbacks.CallbackAdapter
import clients.ClientServices
import com.example.myapplication.domain.seasons.SeasonInfo
import content.StreamingBody
import data.PendingAuth
import data.SeasonRepository
import errors.ErrorText
import feed.Message
import feed.MessageHandler
import geometry.Vectors
import ime.ActiveInput
import interaction.InteractionEnd
import interaction.InteractionHub
import interaction.InteractionStart
import io.ktor.utils.io.t0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import listeners.Listener
import loading.OpenSourceTask
import messages.OutgoingEvent
import model.Payload
import motion.MotionSpecs
import mutation.LockedMutation
import mutation.MutationPriority
import observation.Observers
import paging.PageController
import paging.PageSnapshot
import platform.FramePolicy
import platform.InputHost
import platform.InputSessionScope
import platform.PlatformSessions
import popup.FloatingLayout
import popup.FrameIdle
import prefs.UserSettings
import runtime.FrameClocks
import runtime.FrameCallback
import runtime.ObservedValue
import runtime.StateFlows
import scrolling.Axis
import scrolling.DragEvent
import scrolling.DragHolder
import scrolling.DragNode
import scrolling.DragStopped
import scrolling.DragTarget
import scrolling.DragThresholds
import scrolling.ScrollNode
import scrolling.ScrollSession
import sessions.SessionEvent
import sessions.SessionManager
import settings.SettingsChange
import settings.SettingsModel
import signals.Trigger
import streaming.LocalStreamServer
import streaming.StreamOpenTask
import streaming.StreamPlayer
import support.CancelHandler
import support.Subject
import sync.SyncController
import sync.SyncRequest
import sync.SyncTarget
import tabs.FirstMatch
import tabs.Tab
import torrent.MagnetSource
import torrent.TorrentLink
import torrent.TorrentSource
import tracking.InteractionTracker
import updates.UpdateStream
import java.net.ServerSocket
import java.net.SocketException
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

/**
 * Suspend block whose behaviour is selected by [kind].
 */
class StateMachineLambda(
    var first: Any?,
    val second: Any?,
    val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves first null, which suits only kinds that read second and receiver alone, such as 4,
     * 10, 14, 18, 19, 23, 24 and 26, or kind 1, where a null job is skipped.
     */
    constructor(second: Any?, kind: Int) : this(null, second, kind)

    /**
     * Always selects kind 8, so a null classifier makes invoke return null without running block.
     */
    constructor(classifier: TextClassifier?, block: suspend (TextClassifier) -> Any?) : this(classifier, block, 8)

    constructor(target: DragTarget, action: DragAction) : this(target, action, 13)

    /**
     * A wrong kind or argument type fails with ClassCastException at the cast. Most branches
     * return Unit; 8 returns the block's result, 19 a list of titles, and 0, 2, 18 and 28 return
     * what the called function returns.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            0 -> {
                // Wait for the next frame before collecting.
                FrameClocks.clockOf(coroutineContext).awaitFrame(FrameCallback(FrameTick(1), 0))
                // When the source has no event stream, the branch ends after the frame wait
                // without collecting anything.
                val events = (first as EventSource).events() ?: return Unit
                events.collect(EventCollector(second as EventHandler, 0))
            }
            1 -> {
                val blinker = second as CursorBlinker
                (first as Job?)?.cancelAndJoin()
                try {
                    blinker.cursorAlpha.setValue(1f)
                    if (!blinker.blinks) {
                        // A non-blinking cursor stays fully visible until the coroutine is
                        // cancelled.
                        awaitCancellation()
                    }
                    // Timeline: visible for 500 ms, then hidden 500 ms and visible 500 ms in turn,
                    // a 1000 ms cycle with no normal exit.
                    delay(500L)
                    while (true) {
                        blinker.cursorAlpha.setValue(0f)
                        delay(500L)
                        blinker.cursorAlpha.setValue(1f)
                        delay(500L)
                    }
                } catch (e: Throwable) {
                    // Cancellation is the only way out of both paths, so the cursor is always
                    // hidden on exit before the exception is rethrown.
                    blinker.cursorAlpha.setValue(0f)
                    throw e
                }
            }
            2 -> PlatformSessions.runSession(first as SessionHost, second as SessionRequest)
            3 -> {
                val server = first as LocalStreamServer
                val serverSocket = second as ServerSocket
                val scope = server.scope
                val running = server.running
                // All three stop conditions are checked before each accept, which blocks the
                // thread until a client connects or the socket is closed.
                while (running.get() && !serverSocket.isClosed && scope.isActive) {
                    try {
                        val client = serverSocket.accept()
                        // Each client runs in its own coroutine in the server scope, so the loop
                        // goes straight back to accepting.
                        scope.launch(block = ClientTask(server, client, null, 3))
                    } catch (e: SocketException) {
                        // Closing the socket while stopping ends the loop.
                        if (!running.get()) {
                            break
                        }
                    } catch (e: Exception) {
                        // Other errors, and socket errors while still running, are logged or
                        // swallowed, and the loop tries again.
                        Log.w("VftLocalStreamServer", "Error accepting client connection", e)
                    }
                }
                Unit
            }
            4 -> {
                val link = receiver as TorrentLink
                // The link arrives as receiver, and the stream is opened on the IO dispatcher with
                // the player captured at construction.
                withContext(Dispatchers.IO, StreamOpenTask(link.uri, second as StreamPlayer, null))
            }
            5 -> {
                val link = first as String
                val source: TorrentSource =
                    if (link.startsWith("magnet:")) MagnetSource(link) else TorrentLink(link, null, 6)
                val player = second as StreamPlayer
                val engine = player.engine
                withContext(Dispatchers.IO, OpenSourceTask(source, engine, StateMachineLambda(player, 4), null))
            }
            6 -> {
                (first as InteractionHub).emit(second as InteractionStart)
                Unit
            }
            7 -> {
                (first as InteractionHub).emit(second as InteractionEnd)
                Unit
            }
            8 -> {
                // A null classifier ends the branch with null.
                val classifier = first as TextClassifier? ?: return null
                @Suppress("UNCHECKED_CAST")
                (second as suspend (TextClassifier) -> Any?)(classifier)
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                (first as UpdateStream).observe(CallbackCollector(second as Function2<Any?, Any?, Any?>, 3))
                Unit
            }
            10 -> {
                // The receiver must be a t0_2; its e member is handed to the body's writer.
                val scope = receiver as t0_2
                (second as StreamingBody).writer(scope.e)
                Unit
            }
            11 -> {
                val controller = first as SyncController
                try {
                    val pair = second as Pair<*, *>
                    controller.process(pair.first as SyncRequest, pair.second as SyncTarget)
                } finally {
                    // pending is cleared whether process returns, throws or is cancelled.
                    controller.pending = null
                }
                Unit
            }
            12 -> {
                val node = first as ScrollNode
                // Reversed nodes negate the velocity before the axis component is taken. Example:
                // velocity (300, -1200) on a reversed vertical node scales to (-300, 1200), so
                // fling gets 1200.
                val scaled = Vectors.scale((second as DragStopped).velocity, if (node.isReversed()) -1f else 1f)
                val amount = if (node.orientation == Axis.Vertical) Vectors.yOf(scaled) else Vectors.xOf(scaled)
                node.fling(amount)
                Unit
            }
            13 -> {
                val target = first as DragTarget
                // The drag action runs under target.lock at UserInput priority, and coroutineScope
                // returns only when it and its children finish.
                coroutineScope(
                    LockedMutation(MutationPriority.UserInput, target.lock, second as DragAction, target.receiver, null)
                )
                Unit
            }
            14 -> {
                val scope = receiver as CoroutineScope
                val node = second as DragNode
                try {
                    // Events are handled one at a time in arrival order, and both thresholds are
                    // converted to pixels with the density current at each event.
                    while (scope.coroutineContext.isActive) {
                        val event = node.events.receive() as DragEvent
                        node.handle(
                            node.state,
                            event,
                            node.density.toPixels(DragThresholds.start),
                            node.density.toPixels(DragThresholds.end),
                        )
                    }
                } finally {
                    // activeSession is cleared however the loop ends, including cancellation.
                    node.activeSession = null
                }
                Unit
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                (first as DragHolder).state.drag(MutationPriority.UserInput, second as Function2<Any?, Any?, Any?>)
                Unit
            }
            16 -> {
                (first as Job).join()
                (second as ScrollSession).finish()
                Unit
            }
            17 -> {
                Observers.observe(first as Subject, CallbackAdapter(second as Listener, 1))
                Unit
            }
            18 -> (second as MessageHandler).handle(receiver as Message)
            19 -> {
                val id = receiver as String
                val repository = second as SeasonRepository
                // Refreshing first makes the lookup read refreshed data. An unknown id gives an
                // empty list, and untitled seasons are dropped, so titles A, null, C become A, C.
                repository.refresh()
                val seasons: List<SeasonInfo> = repository.entryFor(id)?.seasons ?: emptyList()
                seasons.mapNotNull { it.title }
            }
            20 -> {
                val code = second as String
                try {
                    ClientServices.authOf(first as BackendClient).exchangeCode(code, true)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown rather than logged as a failed exchange.
                    throw e
                } catch (e: Exception) {
                    Log.e("SupabaseAuthDeeplink", "PKCE exchange failed: " + ErrorText.describe(e))
                    // The stored code is cleared only if it still equals the failed one, so a
                    // newer code saved meanwhile survives.
                    if (PendingAuth.code == code) {
                        PendingAuth.code = null
                    }
                }
                Unit
            }
            21 -> {
                // Suspends until the first value matching FirstMatch; if the flow ends without
                // one, first throws and the trigger is not fired.
                StateFlows.observe(ValueReader(second as PageSnapshot, 10)).first(FirstMatch(2, null, 0))
                (first as Trigger).fire()
                Unit
            }
            22 -> {
                (first as PageController).animateToPage(
                    page = (second as Tab).ordinal,
                    motion = MotionSpecs.defaultSpec(),
                )
                Unit
            }
            23 -> {
                val session = receiver as InputSessionScope
                val host = second as InputHost
                // Stays suspended until cancelled.
                suspendCancellableCoroutine<Nothing> { continuation ->
                    val controller = host.controller
                    val connection = controller.connection
                    connection.start()
                    controller.current.set(ActiveInput(controller, connection))
                    continuation.invokeOnCancellation(CancelHandler(2, session, host))
                }
            }
            24 -> {
                val scope = receiver as CoroutineScope
                val layout = second as FloatingLayout
                // Re-positions the layout each frame when its anchor has moved on screen.
                while (scope.isActive) {
                    // Fails when the context carries a frame policy.
                    if (coroutineContext[FramePolicy.Key] != null) {
                        throw ClassCastException()
                    }
                    FrameClocks.clockOf(coroutineContext).awaitFrame(FrameIdle.instance)
                    // The same array holds the old position and is overwritten in place by
                    // getLocationOnScreen. Example: old (100, 200) and new (100, 240) differ, so
                    // the layout is repositioned.
                    val location = layout.screenLocation
                    // A detached layout skips the check but keeps looping frame by frame.
                    if (layout.isAttachedToWindow) {
                        val oldX = location[0]
                        val oldY = location[1]
                        layout.anchorView.getLocationOnScreen(location)
                        if (oldX != location[0] || oldY != location[1]) {
                            layout.updatePosition()
                        }
                    }
                }
                Unit
            }
            25 -> {
                (first as EventBus).outbox.send(OutgoingEvent(second as Payload))
                Unit
            }
            26 -> {
                val model = second as SettingsModel
                // Suspends until the store emits its first value and applies only that one.
                model.applySettings(model.store.values.first() as UserSettings)
                Unit
            }
            27 -> {
                (first as SettingsModel).update(second as SettingsChange)
                Unit
            }
            28 -> {
                // A fresh list is made for each invocation and passed with the observed value to
                // the tracker, while collect runs until the flow ends or the coroutine is
                // cancelled.
                val list = ArrayList<Any?>()
                (first as InteractionHub).interactions.collect(InteractionTracker(6, list, second as ObservedValue))
            }
            else -> {
                (first as SessionManager).handle(second as SessionEvent)
                Unit
            }
        }
    }
}
