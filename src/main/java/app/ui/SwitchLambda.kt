/*
 * Runs one of thirty small callbacks from a single function class. The constructor fixes kind,
 * captured and argument, and invoke casts those two values and its one parameter to the types that
 * branch expects, so a mismatched pairing throws ClassCastException only when the lambda is
 * called. Several branches are disposable-effect setups: they register or add something and return
 * a BookCarouselState, EffectDisposal, ListenerDisposal or EmptyDisposal that carries the same
 * values. The other branches serve drawing, placement, input, scrolling, database sync and client
 * setup. Kind 2 builds a kind-5 instance, and the two work together to send listener callbacks
 * back to the thread that registered them.
 */
package app.ui

import android.view.View

import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry

import androidx.lifecycle.y_2
import background.BackgroundColors
import background.StarfieldPainter
import binders.IdBinder
import callbacks.CallbackWrapper
import client.ClientConfig
import content.MediaPattern
import content.MediaType
import app.data.AppDatabase
import db.Driver
import draw.CacheScope
import draw.DrawLambda
import drawing.DrawArea
import effects.LayerNode
import extras.ExtraPlugin
import foundation.Bound
import foundation.BoundPair
import foundation.ConfigBlock
import foundation.OffsetNode
import foundation.OffsetProviderNode
import foundation.ShiftNode
import foundation.ViewTracker
import geometry.Point
import gestures.Axis
import gestures.HabitLayout
import gestures.ScrollConfig
import gestures.ScrollDelta
import graphics.ColorValue
import graphics.FillBrush
import graphics.GradientBrush
import graphics.PathShape
import handlers.InputHandler
import input.InputEvent
import io.ktor.websocket.a_2
import layer.Layer
import layout.Measured
import layout.Placement
import mappers.UpdateMapper
import match.Registration
import matching.MediaMatching
import modifiers.LayerModifier
import network.ApiClient
import node.ContentScope
import pager.PagerController
import pages.Page
import pages.PageObserver
import palette.Palette
import plugins.ConfigPlugin
import plugins.HandlerPlugin
import registry.SaveEntry
import registry.SaveRegistry
import repository.AnimeRepository
import runtime.DisposableEffectScope
import runtime.MutableCell
import runtime.ValueState
import saveable.RegistryEntry
import schedule.ScheduleEntry
import scheduling.ResumeTask
import state.RangeHolder
import sync.SyncResult
import system.SystemBars
import tables.AffectedTables
import tasks.SuspendTask
import theme.BarStyle
import unit.IntPoint
import unit.ScreenDensity
import waiters.Waiter
import waiters.WaiterList

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.launch

// One class for many small lambdas; kind picks the body, captured and argument are the captured values.
class SwitchLambda(val kind: Int, val captured: Any?, val argument: Any?) : Function1<Any?, Any?> {
    /**
     * Kinds 0 through 28 each have their own branch, and any other value, negative ones included,
     * falls to the else branch; the result type depends on the branch, from Unit and Boolean to
     * disposal objects, IntPoint or null.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val effects = captured as BookStyle
            val stopped = argument as CollectChaptersContinuation
            val effectsScope = p1 as DisposableEffectScope
            // The continuation is registered before active is set to true; the kind-0
            // BookCarouselState returned keeps both the style and the continuation.
            effects.registry.register(stopped)
            effects.active.value = true
            BookCarouselState(
                function = 0,
                captured = effects,
                argument = stopped
            )
        }
        1 -> {
            val coroutineScope = captured as CoroutineScope
            val lngName = argument as HostNode
            val effectsScope = p1 as DisposableEffectScope
            // UNDISPATCHED makes HostLaunchTask run on the calling thread up to its first
            // suspension before launch returns; the effect itself returns EmptyDisposal(0).
            coroutineScope.launch(
                start = CoroutineStart.UNDISPATCHED,
                block = (HostLaunchTask(
                    lngName,
                    null
                ) as suspend CoroutineScope.() -> Unit)
            )
            EmptyDisposal(0)
        }
        2 -> {
            val viewModelInstance = captured as QueryHost
            val coroutineScope = argument as CoroutineScope
            val effectsScope = p1 as DisposableEffectScope
            // Records the registering thread, which the kind-5 lambda built below compares against
            // on every callback.
            val value = Thread.currentThread()
            val runnable = CallbackWrapper(
                SwitchLambda(
                    5,
                    value,
                    coroutineScope
                )
            )
            (viewModelInstance as ListenerHost).addListener(runnable)
            // The disposal is built from the host and 0; the wrapper created above is not passed
            // to it.
            ListenerDisposal(viewModelInstance, 0)
        }
        3 -> {
            val arguments = captured as HostNode
            val options = argument as HostNode
            val effectsScope = p1 as DisposableEffectScope
            // Adds options to the children list of the first node; the kind-1 state returned keeps
            // both nodes.
            arguments.children.add(options)
            BookCarouselState(
                function = 1,
                captured = arguments,
                argument = options
            )
        }
        4 -> {
            val context = captured as HostNode
            val instance = argument as ChildNode
            val effectsScope = p1 as DisposableEffectScope
            // Adds and registers nothing here, and only returns a kind-2 state holding the host
            // and the child.
            BookCarouselState(
                function = 2,
                captured = context,
                argument = instance
            )
        }
        5 -> {
            val coroutineScope = argument as CoroutineScope
            val action = p1 as Function0<*>
            val value = Thread.currentThread()
            // Run directly on the capturing thread, otherwise hop through the scope.
            if (captured === value) {
                // Same-thread path: the action completes before invoke returns.
                action.invoke()
            } else {
                // From any other thread, RunTask is launched with the default start, so the action
                // runs later on the scope's dispatcher and invoke returns Unit at once.
                coroutineScope.launch(
                    block = (RunTask(action, null, 0) as suspend CoroutineScope.() -> Unit)
                )
            }
            Unit
        }
        6 -> {
            val onClose = captured as Function0<*>
            val modeToggle = argument as Function0<*>
            val row = p1 as CacheScope
            // size() packs the two extents as float bits, the first in the high 32 bits and the
            // second in the low 32. For example, a 1080 by 1920 size gives 1080f here and 1920f on
            // the next line; the first value scales star x and the second scales star y.
            val floatBitsToFLoat = java.lang.Float.intBitsToFloat((row.params.size() shr 32).toInt())
            val floatBitsToFLoat1 = java.lang.Float.intBitsToFloat((row.params.size() and 4294967295L).toInt())
            // The third argument re-packs the two floats in the same high and low layout that
            // size() used. The four color stops sit at 0, 0.35, 0.72 and 1.
            val brush: GradientBrush = a_2.l(
                arrayOf(
                    Pair(0.0f, ColorValue(Palette.primary)),
                    Pair(0.35f, ColorValue(Palette.secondary)),
                    Pair(0.72f, ColorValue(BackgroundColors.accent)),
                    Pair(1.0f, ColorValue(ColorValue.base))
                ),
                0L,
                (java.lang.Float.floatToRawIntBits(floatBitsToFLoat).toLong() shl 32)
                        or (java.lang.Float.floatToRawIntBits(floatBitsToFLoat1).toLong() and 4294967295L),
                8
            )
            // Fixed seed, so the 380 star positions are the same on every draw cache rebuild.
            val random = Random(42)
            val destination = ArrayList<Point>(380)
            // Each star is a point with x in [0, first extent) and y in [0, second extent),
            // because nextFloat returns values in [0, 1). Each point is packed like the size, with
            // x bits high and y bits low.
            for (i in 0 until 380) {
                val starX = random.nextFloat() * floatBitsToFLoat
                val starY = random.nextFloat() * floatBitsToFLoat1
                val packed = (java.lang.Float.floatToRawIntBits(starX).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(starY).toLong() and 4294967295L)
                destination.add(Point(packed))
            }
            val painter = StarfieldPainter(
                onClose,
                modeToggle,
                brush,
                destination,
                floatBitsToFLoat,
                floatBitsToFLoat1
            )
            // The painter gets both captured callbacks, the brush, the star list and the two
            // extents. The branch returns whatever onDraw returns.
            row.onDraw(DrawLambda(0, painter))
        }
        7 -> {
            val bus = captured as WaiterList
            val event = argument as Waiter
            val cause = p1 as Throwable?
            bus.remove(event)
            Unit
        }
        8 -> {
            val imageDescription = captured as PathShape
            val icon = argument as FillBrush
            val mapper = p1 as ContentScope
            // The node's own content is drawn first, so the shape drawn with the fill brush paints
            // over it.
            mapper.drawContent()
            DrawArea.drawShape(
                mapper,
                imageDescription,
                icon,
                0.0f,
                null,
                60
            )
            Unit
        }
        9 -> {
            val colors = captured as InputEvent
            val changed = argument as Ref.BooleanRef
            val options = p1 as InputHandler
            // handle is called even when an earlier handler has already set the shared flag.
            val accepted = options.handle(colors)
            // handled is true if an earlier call already set the shared flag or this handler
            // accepted. For example, changed=false and accepted=true give handled=true, so the
            // flag stays set for later calls and the branch returns false. It returns true only
            // while no handler has accepted.
            val handled = if (!changed.element && !accepted) {
                false
            } else {
                true
            }
            changed.element = handled
            !handled
        }
        10 -> {
            val info = captured as HabitLayout
            val dp = argument as ScrollConfig
            val mapper = p1 as ScrollDelta
            // reversed flips the sign that the offset is multiplied by before dispatch; the
            // orientation picks copyWith's middle argument, 1 for Horizontal and 2 for anything
            // else.
            val sign = if (mapper.reversed) -1.0f else 1.0f
            val offset = mapper.offset
            info.dispatch(
                1,
                Point.times(
                    if (dp.orientation == Axis.Horizontal) Point.copyWith(0.0f, 1, offset) else Point.copyWith(0.0f, 2, offset),
                    sign
                )
            )
            Unit
        }
        11 -> {
            val list = captured as List<*>
            val anime = argument as AnimeRepository
            val config = p1 as SyncResult
            // Each id runs one UPDATE with the id bound as its single parameter, then calls
            // notifyQueries with the same identifier. An empty list runs no statements, and the
            // SyncResult parameter is never read.
            for (element in list) {
                val id = element as String
                val queries = (anime.database as AppDatabase).animeQueries
                (queries.driver as Driver).execute(
                    -1762599625,
                    "UPDATE anime SET sync_status = 'SYNCED' WHERE id = ?",
                    IdBinder(id, 6)
                )
                queries.notifyQueries(
                    -1762599625,
                    AffectedTables(10, false)
                )
            }
            Unit
        }
        12 -> {
            val target = captured as View
            val colorMode = argument as Function1<Page, *>
            val color = p1 as Page
            // The Light bar style is applied to the view before the page reaches the callback.
            SystemBars.applyStyle(target, BarStyle.Light)
            colorMode.invoke(color)
            Unit
        }
        13 -> {
            val state = captured as y_2
            val joinMessageResponse = argument as MutableCell
            val info = p1 as DisposableEffectScope
            // The observer wraps the mutable cell and is handed to the lifecycle through a; the
            // kind-1 EffectDisposal keeps both the owner and the observer.
            val transformer = PageObserver(joinMessageResponse, 0)
            state.lifecycle.a(transformer)
            EffectDisposal(
                function = 1,
                captured = state,
                argument = transformer
            )
        }
        14 -> {
            val coroutineScope = captured as CoroutineScope
            val body = argument as PagerController
            val info = p1 as Page
            // Launches SuspendTask with the pager and the page; invoke returns Unit without
            // waiting for the task to start or finish.
            coroutineScope.launch(
                block = (SuspendTask(
                    body,
                    info,
                    null,
                    22
                ) as suspend CoroutineScope.() -> Unit)
            )
            Unit
        }
        15 -> {
            val ml = captured as Measured
            val aspectRatio = argument as LayerModifier
            val cutout = p1 as Placement
            // Places the measured child at packed offset 0L, passing the modifier's layer block as
            // the third argument and 2 as the last.
            Placement.placeWithLayerAt(
                cutout,
                ml,
                0L,
                aspectRatio.layerBlock,
                2
            )
            Unit
        }
        16 -> {
            val notification = captured as DrawArea
            val stateString = argument as Function1<DrawArea, *>
            val pager = p1 as DrawArea
            val urlPath = pager.drawContext().density()
            val urlAttrs = pager.drawContext().direction()
            val urlParts = pager.drawContext().canvas()
            val rules = pager.drawContext().size()
            val indexAnnotationKind = pager.drawContext().layer as Layer
            val items = notification.drawContext().density()
            val paramName = notification.drawContext().direction()
            val codeAnnotationKind = notification.drawContext().canvas()
            val specialSequenceIndicatorName = notification.drawContext().size()
            val paramClassifierKind = notification.drawContext().layer as Layer
            val order = notification.drawContext()
            order.setDensity(urlPath)
            order.setDirection(urlAttrs)
            order.setCanvas(urlParts)
            order.setSize(rules)
            order.layer = indexAnnotationKind
            urlParts.save()
            try {
                stateString.invoke(notification)
            } finally {
                urlParts.restore()
                val dayOfWeek = notification.drawContext()
                dayOfWeek.setDensity(items)
                dayOfWeek.setDirection(paramName)
                dayOfWeek.setCanvas(codeAnnotationKind)
                dayOfWeek.setSize(specialSequenceIndicatorName)
                dayOfWeek.layer = paramClassifierKind
            }
            Unit
        }
        17 -> {
            val component = captured as MediaType
            val search = argument as MediaPattern
            val it = p1 as Registration
            it.mediaType.type == component.type && MediaMatching.matches(it.mediaType, search)
        }
        18 -> {
            val modifier = captured as OffsetNode
            val measurable = argument as Measured
            val it = p1 as Placement
            // rtlAware picks placeRelative; otherwise place is called. Both convert the node's x
            // and y with roundToPx on the same placement scope, and place also gets 0f as its last
            // argument.
            if (modifier.rtlAware) {
                Placement.placeRelative(
                    it,
                    measurable,
                    it.roundToPx(modifier.x),
                    it.roundToPx(modifier.y)
                )
            } else {
                it.place(
                    measurable,
                    it.roundToPx(modifier.x),
                    it.roundToPx(modifier.y),
                    0.0f
                )
            }
            Unit
        }
        19 -> {
            val label = captured as OffsetProviderNode
            val modifier = argument as Measured
            val drawer = p1 as Placement
            // The offset lambda is evaluated on every placement pass. Its packed Long holds x in
            // the high 32 bits and y in the low 32; for example, packed 0x0000000A00000014 gives
            // x=10 and y=20, and toInt on the low half keeps negative y values intact.
            val border = (label.offset.invoke(drawer) as IntPoint).packed
            if (label.rtlAware) {
                Placement.placeRelativeWithLayer(
                    drawer,
                    modifier,
                    (border shr 32).toInt(),
                    (border and 4294967295L).toInt()
                )
            } else {
                Placement.placeWithLayer(
                    drawer,
                    modifier,
                    (border shr 32).toInt(),
                    (border and 4294967295L).toInt(),
                    null,
                    12
                )
            }
            Unit
        }
        20 -> {
            val modifier = captured as ShiftNode
            val clip = argument as Measured
            val it = p1 as Placement
            // Uses the same placement rule as kind 18, with the values read from a ShiftNode.
            if (modifier.rtlAware) {
                Placement.placeRelative(
                    it,
                    clip,
                    it.roundToPx(modifier.x),
                    it.roundToPx(modifier.y)
                )
            } else {
                it.place(
                    clip,
                    it.roundToPx(modifier.x),
                    it.roundToPx(modifier.y),
                    0.0f
                )
            }
            Unit
        }
        21 -> {
            val latLng = captured as ViewTracker
            val latLngBounds = argument as View
            val disposableEffectScope = p1 as DisposableEffectScope
            // Starts tracking the view, then returns a kind-3 state holding the tracker and the
            // view.
            latLng.track(latLngBounds)
            BookCarouselState(
                function = 3,
                captured = latLng,
                argument = latLngBounds
            )
        }
        22 -> {
            val editText = captured as LayerNode
            val drawContext = argument as ContentScope
            val scope = p1 as DrawArea
            // Runs the layer state's current drawBlock against the captured content scope; the
            // DrawArea parameter is not used.
            editText.state.drawBlock.invoke(drawContext)
            Unit
        }
        23 -> {
            val offsetState = captured as ScreenDensity
            val pixelSize = argument as ValueState
            val info = p1 as ScreenDensity
            // x in the high 32 bits, y stays 0
            val packed = (offsetState.toPx((pixelSize.value as Number).toFloat()).roundToInt().toLong() shl 32) or
                    (0L and 4294967295L)
            // The captured density converts the state's value, not the density passed in as the
            // parameter. For example, if toPx returns 41.6, roundToInt gives an x of 42, and y
            // stays 0.
            IntPoint(packed)
        }
        24 -> {
            val views = captured as ValueState
            val density = argument as ValueState
            val dp = p1 as AnimeUpdate
            // Both state maps are looked up by animeId, and a missing key passes null to
            // progressOf. When progressOf returns null, the branch returns null and applyUpdate is
            // not called.
            val progress = UpdateMapper.progressOf(
                (views.value as Map<*, *>)[dp.animeId] as SeasonEpisodesEntry?,
                (density.value as Map<*, *>)[dp.animeId] as ScheduleEntry?
            )
            if (progress != null) UpdateMapper.applyUpdate(dp.changeType, dp.changeValue, progress) else null
        }
        25 -> {
            val config = captured as ApiClient
            val data = argument as List<*>
            val creator = p1 as ClientConfig
            // The three fixed plugins are installed first. Each caller block in the list then runs
            // in order on the same ClientConfig, and an empty list leaves only these three.
            creator.install(ConfigPlugin.key, ConfigBlock(config))
            creator.install(ExtraPlugin.key, ConfigBlock(24))
            creator.install(HandlerPlugin.key, ClientBlock(config, 18))
            for (block in data) {
                (block as Function1<ClientConfig, *>).invoke(creator)
            }
            Unit
        }
        26 -> {
            val result = captured as RangeHolder
            val appState = argument as Bound
            val player = p1 as Bound
            // Builds a new pair from the captured bound and the incoming one, and replaces
            // whatever pair the holder had before.
            val appState9 = BoundPair(appState, player)
            result.current.value = appState9
            Unit
        }
        27 -> {
            val service = captured as HandlerContext
            val handleKeepAlive = argument as ResumeTask
            val th = p1 as Throwable?
            service.handler.removeCallbacks(
                handleKeepAlive
            )
            Unit
        }
        28 -> {
            val context2 = captured as RegistryEntry
            val viewsInWindow = p1 as DisposableEffectScope
            val onVisibilityChanged = argument
            // The argument is added without a cast, so a key of any type is accepted; the kind-4
            // state returned keeps the entry and that key.
            context2.keys.add(onVisibilityChanged)
            BookCarouselState(
                function = 4,
                captured = context2,
                argument = onVisibilityChanged
            )
        }
        else -> {
            // Handles every kind not matched above. It builds a RegistryEntry from the registry,
            // the incoming map and the save entry, and registers nothing itself.
            val onComposingRegionChanged = captured as SaveRegistry
            val key = argument as SaveEntry
            val startIndex = p1 as Map<*, *>
            RegistryEntry(onComposingRegionChanged, startIndex, key)
        }
    }
}
