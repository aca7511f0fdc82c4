/*
 * Routes many unrelated callback interfaces through one class: each instance holds an untyped
 * target and an integer kind, and every override casts target to the type it needs and delegates
 * to it. Methods that serve several behaviours switch on kind to choose one. The secondary
 * constructors set a fixed kind for a given target. The longest path applies a controller
 * connection result: it copies session state into the controller, intersects commands, resolves
 * buttons and layout, links to binder death, builds the connected token and then notifies the
 * controller.
 */
package app.media.session2

import android.app.PendingIntent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import app.actions.Events
import app.actions.FlagSet
import app.actions.Listener
import app.actions.MediaInfo
import app.actions.Player
import app.actions.Session
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsListener
import app.caption.CaptionSource
import app.check.Preconditions
import app.collect.ListOps
import app.collect.PairFunction
import app.collect.Registry
import app.collect.Sink
import app.controller.CommandButton
import app.controller.ConnectionState
import app.controller.ControllerImpl
import app.controller.ControllerTask
import app.controller.PositionComparator
import app.controller.PositionInfo
import app.controller.SessionCommand
import app.controller.SessionToken
import app.core.Counters
import app.core.PlayerCore
import app.engine.ProviderHolder
import app.extractor.CaptionPayloads
import app.extractor.PayloadConsumer
import app.extractor.StreamMetadata
import app.filter.ValueFilter
import app.func.BoundCall
import app.info.SessionInfo
import app.info.SessionInfoProvider
import app.maps.MapBuilder
import app.model.Record
import app.reactive.Mapper
import app.reactive.Source
import app.seek.TimeConverter
import app.session.SessionHost
import app.session.TaskListener
import app.text.CueGroup
import app.util.Consumer
import app.util.Filters
import app.util.ListenerEvent
import app.util.ListenerFlagsEvent
import app.util.Logger
import app.util.MathUtil
import app.util.ParsableBytes
import app.window.PlaybackTaskRunner
import java.util.Objects
import java.util.TimeZone
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.internal.UTC
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.internal.RealEventSource
import org.jsoup.nodes.CDataNode
import org.jsoup.nodes.Comment
import org.jsoup.nodes.DataNode
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor

/**
 * Shared callback holder; [kind] selects which behaviour a callback runs for [target].
 */
class ModelConfig(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : TimeConverter, ListenerEvent, Mapper, Consumer, EventSource.Factory, PairFunction, TaskListener,
    ListenerFlagsEvent, PayloadConsumer, EventListener.Factory, NodeVisitor, ValueFilter,
    SessionInfoProvider, ControllerTask {

    /**
     * Stores the PendingIntent as target with kind 29, which takes the else branch of
     * onControllerConnected.
     */
    constructor(unusedKind: Int, pendingIntent: PendingIntent) : this(pendingIntent, 29)

    /**
     * Kind 18 takes the else branch of invoke.
     */
    constructor(eventTime: AnalyticsEvent, target: Any?, timestamp: Long) : this(target, 18)

    /**
     * Kind 17 makes invoke pass these counters to AnalyticsListener.onCounters.
     */
    constructor(eventTime: AnalyticsEvent, counters: Counters) : this(counters, 17)

    /**
     * Unwraps two levels: target must be a ProviderHolder whose own target is a
     * SessionInfoProvider, or a cast throws ClassCastException.
     */
    override fun getSessionInfo(): SessionInfo {
        val holder = this.target as ProviderHolder
        val provider = holder.target as SessionInfoProvider
        return provider.getSessionInfo()
    }

    /**
     * The session is not handled inline; a runner that carries it and the host implementation is
     * handed to that implementation's executor.
     */
    override fun dispatchTask(session: Session) {
        val host = this.target as SessionHost
        val impl = host.impl
        impl.executor.execute(PlaybackTaskRunner(26, impl, session))
    }

    override fun accept(o: Any?) {
        (this.target as Sink).put(o as Record?)
    }

    /**
     * Ignores its input and always returns the fixed target as the mapped Source.
     */
    override fun apply(o: Any?): Source? {
        return this.target as Source?
    }

    /**
     * Kind 27 applies a connection result, kind 28 applies a position update, and every other kind
     * updates the session activity.
     */
    override fun onControllerConnected(impl: ControllerImpl) {
        when (this.kind) {
            27 -> run {
                val state = this.target as ConnectionState
                val binder = state.sessionBinder
                val sessionToken: SessionToken = impl.token
                val sessionImpl = impl.controller
                // A non-null binder means a connection result was already applied, so a second
                // result releases the controller instead of overwriting its state.
                if (impl.sessionBinder != null) {
                    Logger.log(
                        "MCImplBase",
                        "Cannot be notified about the connection result many times." +
                            " Probably a bug or malicious app."
                    )
                    sessionImpl.release()
                } else {
                    val sessionCommandsPerPlayer = state.commandButtons
                    val connectionHints: Bundle = state.sessionExtras

                    // The fields are copied first because the intersection and both resolution
                    // calls below read them back from impl.
                    impl.sessionBinder = binder
                    impl.playerInfo = state.playerInfo
                    impl.sessionActivity = state.sessionActivity
                    impl.sessionCommands = state.sessionCommands
                    impl.playerCommandsFromSession = state.playerCommandsFromSession
                    impl.playerCommandsFromPlayer = state.playerCommandsFromPlayer
                    // Keeps only the commands allowed by both the session and the player; this
                    // result feeds both resolution steps below.
                    val result = impl.intersectCommands(
                        impl.playerCommandsFromSession, impl.playerCommandsFromPlayer
                    )
                    impl.intersectedPlayerCommands = result

                    val layout = state.customLayout
                    impl.customLayout = layout
                    impl.buttonPreferences = state.buttonPreferences
                    // Button preferences are resolved first because their result is an input to
                    // resolveCustomLayout, so these two calls must stay in this order.
                    val result2 = ControllerImpl.resolveButtonPreferences(
                        impl.buttonPreferences, layout, impl.sessionCommands, result, connectionHints
                    )
                    impl.resolvedButtonPreferences = result2

                    impl.resolvedCustomLayout = ControllerImpl.resolveCustomLayout(
                        result2, impl.customLayout, state.sessionExtras, impl.sessionCommands,
                        impl.intersectedPlayerCommands, state.interfaceVersion
                    )

                    // Index the custom commands (code 0) by their action.
                    val playerInfoMap = MapBuilder<String?, CommandButton?>(4)
                    // Only buttons whose command has code 0 are keyed by their customAction;
                    // buttons with no command or another code are skipped.
                    for (i in 0 until sessionCommandsPerPlayer.size) {
                        val fromLibraryParams = sessionCommandsPerPlayer.get(i) as CommandButton
                        val command: SessionCommand? = fromLibraryParams.command
                        if (command != null && command.code == 0) {
                            playerInfoMap.put(command.customAction, fromLibraryParams)
                        }
                    }
                    playerInfoMap.build(true)

                    // Prefers the platform token from the connection state and falls back to the
                    // one in the original token; if both are null, no platform MediaController is
                    // created.
                    val token: MediaSession.Token? =
                        state.platformToken ?: sessionToken.delegate.getPlatformToken()

                    if (token != null) {
                        impl.platformController = MediaController(impl.context, token)
                    }

                    try {
                        // If the session's binder is already dead, linkToDeath throws
                        // RemoteException, and the controller is released before any token is
                        // built or any connection is announced.
                        binder.asBinder().linkToDeath(impl.deathRecipient, 0)
                    } catch (e: RemoteException) {
                        // The session is already gone.
                        sessionImpl.release()
                        return@run
                    }

                    // The connected token takes its identity (uid, package name) from the original
                    // token and its versions, binder, extras and connection data from the
                    // connection state.
                    impl.connectedToken = SessionToken(
                        sessionToken.delegate.getUid(),
                        state.libraryVersion,
                        state.interfaceVersion,
                        sessionToken.delegate.getPackageName(),
                        state.sessionBinder,
                        state.tokenExtras,
                        token,
                        state.connectionData
                    )

                    impl.sessionExtras = connectionHints

                    // This runs only after every field above is set and the death link succeeded.
                    sessionImpl.notifyConnected()
                }
            }
            28 -> run {
                val position = this.target as PositionInfo
                val host = impl
                // The position is applied only while connected and while no updates are pending.
                if (host.isConnected() && host.pendingUpdates.isEmpty()) {
                    val current = host.playerInfo.position

                    // Replacing needs a strictly newer timestamp and approval from shouldReplace;
                    // for example, a current timestamp of 100 and a new one of 100 keeps the
                    // current position.
                    if (current.timestamp < position.timestamp && PositionComparator.shouldReplace(position, current)) {
                        host.playerInfo = host.playerInfo.withPosition(position)
                    }
                }
            }
            else -> run {
                val pendingIntent = this.target as PendingIntent?

                val host = impl

                // Objects.equals treats two nulls as equal, so null to null changes nothing; a
                // null target can still clear a non-null activity.
                if (host.isConnected() && !Objects.equals(host.sessionActivity, pendingIntent)) {
                    host.sessionActivity = pendingIntent
                    val session = host.controller

                    // Checks that the current thread's Looper is the application handler's Looper.
                    Preconditions.checkState(Looper.myLooper() == session.applicationHandler.getLooper())
                }
            }
        }
    }

    override fun onTimeout(timeUs: Long, buffer: ParsableBytes) {
        // Kind 22 parses through consume and every other kind through consumeRaw; both write to
        // the caption source's outputs.
        when (this.kind) {
            22 -> run {
                CaptionPayloads.consume(
                    timeUs,
                    buffer,
                    (this.target as CaptionSource).outputs
                )
            }
            else -> run {
                CaptionPayloads.consumeRaw(
                    timeUs,
                    buffer,
                    (this.target as CaptionSource).outputs
                )
            }
        }
    }

    /**
     * Returns the same EventListener for every call, so all calls share one listener instance.
     */
    override fun create(call: Call): EventListener {
        val eventListener = this.target as EventListener
        val timeZone: TimeZone = UTC
        return eventListener
    }

    /**
     * Converts microseconds to a sample index and clamps it to the valid range; for example,
     * 500000 µs at 44100 Hz gives 22050, which clamps to 999 when there are 1000 samples.
     */
    override fun clampPosition(timeUs: Long): Long {
        val metadata = this.target as StreamMetadata
        return MathUtil.constrain(
            timeUs * metadata.sampleRate / 1000000L,
            0L,
            metadata.totalSamples - 1L
        )
    }

    override fun mergeLists(value: Any?, items: Any?): Any? {
        val registry = this.target as Registry
        val list = items as List<*>?
        val selector = registry.selector
        // Each element is transformed by a BoundCall that carries the registry's selector and the
        // given value.
        return ListOps.transform(
            list,
            BoundCall(19, selector, value)
        )
    }

    /**
     * Wraps the flag set in Events and passes it to the listener together with the target player.
     */
    override fun bindCallback(obj: Any?, callback: FlagSet) {
        val player = this.target as Player?
        (obj as Listener).onEvents(
            player,
            Events(
                callback
            )
        )
    }

    /**
     * Appends the raw data of data, comment and CDATA nodes to the target StringBuilder, and other
     * nodes add nothing. Because head runs as the traversal enters each node, the pieces appear in
     * document order.
     */
    override fun head(node: Node, depth: Int) {
        val tab = this.target as StringBuilder
        Element.x
        if (node is DataNode) {
            tab.append(node.d())
        } else if (node is Comment) {
            tab.append(node.d())
        } else if (node is CDataNode) {
            tab.append(node.d())
        }
    }

    override fun invoke(receiver0: Any?) {
        // Kinds 12, 13, 14 and 17 pass data from target to one listener method; any other kind
        // expects an AnalyticsListener receiver.
        when (this.kind) {
            12 -> run {
                (receiver0 as Listener).onCues(this.target as CueGroup?)
            }
            13 -> run {
                // The metadata is read from the core's state at dispatch time, not at the time
                // this object was built.
                val core = this.target as PlayerCore
                (receiver0 as Listener).onMetadataChanged(core.state.metadata)
            }
            14 -> run {
                val info = this.target as MediaInfo?
                (receiver0 as Listener).onMediaInfoChanged(info)
            }
            17 -> run {
                (receiver0 as AnalyticsListener).onCounters(this.target as Counters?)
            }
            else -> run {
                receiver0 as AnalyticsListener
            }
        }
    }

    override fun newEventSource(
        original: Request, listener: EventSourceListener
    ): EventSource {
        val factory = this.target as Call.Factory
        var request: Request = original
        // The event-stream Accept header is added only when the request has none, so a caller's
        // own Accept value is kept.
        if (request.header("Accept") == null) {
            request = request.newBuilder()
                .addHeader("Accept", "text/event-stream")
                .build()
        }
        val realEventSource = RealEventSource(request, listener)
        // The connection starts before the method returns, using target as the call factory.
        realEventSource.connect(factory)
        return realEventSource
    }

    /**
     * Returns the entry unchanged unless flag bit 1024 is set and its value is restricted, in
     * which case it returns null. For example, flags 1025 with a restricted value give null, while
     * flags 1 keep the entry. A null entry also gives null.
     */
    override fun applyToValue(o: Any?): Any? {
        val config = this.target as FilterConfig
        val entry = o as Entry?
        if (entry == null) {
            return null
        } else {
            val flags = config.flags
            if ((flags and 1024) != 0 && Filters.isRestricted(entry.value)) {
                return null
            }
            return entry
        }
    }
}
