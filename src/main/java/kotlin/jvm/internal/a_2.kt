/*
 * Packs many unrelated one-argument callbacks into one function class. The kind code chosen at
 * construction picks a branch of invoke, and that branch casts the captured value and the argument
 * to the types it expects. The branches cover type-projection text, serialization descriptor
 * building, future completion, drag and offset scrolling, navigation, layout measurement and
 * drawing. Kind and captured value must be built as a matching pair, because a mismatch only
 * surfaces as a ClassCastException when invoke runs. Some branches return Unit for their side
 * effects; the others return a computed value.
 */
package kotlin.jvm.internal

import androidx.lifecycle.a1_2
import checks.Checks
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import com.example.myapplication.domain.recommendations.GenreResolver
import concurrent.ListenableTask
import drawing.DrawHelpers
import effects.EffectDisposer
import geometry.Bounds
import geometry.SizeValue
import helpers.GenreMatching
import helpers.NavigationHelpers
import java.lang.reflect.Method
import java.util.concurrent.CompletableFuture
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.coroutines.launch
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.TripleSerializer
import layout.Coordinates
import layout.CoordinatesTree
import layoutinfo.SizeTracker
import library.EntryCard
import navconfig.PopUpConfigurer
import navigation.NavRouter
import navigation.NavigateOptions
import navigation.PopUpOptions
import navigation.ScreenNavigator
import okio.ForwardingFileSystem
import okio.Path
import paging.DragScrollState
import paging.PageItem
import paging.PageLookup
import paint.Fill
import player.PlayerHandle
import progress.ProgressCallback
import render.LayerDrawScope
import render.RenderLayer
import screens.InputController
import screens.ScreenModel
import selection.CursorHandleState
import selection.HandleAnchor
import selection.HandleInfo
import selection.SelectionSemantics
import semantics.SemanticsSink
import units.SizeConversions
import widgets.HandleKind
import widgets.PendingActionTask
import widgets.ScrollBounds

/**
 * Single-argument functions selected by [e], each working on the captured value [h].
 */
class a_2(capture: Any?, kind: Int) : Function1<Any?, Any?> {

    /**
     * Codes 0 to 28 each have their own branch. Any other value falls through to the last branch,
     * which draws a Fill.
     */
    @JvmField
    val e: Int = kind

    /**
     * Each branch casts and works on this value, so its required type depends on e. Some branches
     * ignore p1 and use only this value.
     */
    @JvmField
    val h: Any? = capture

    override fun invoke(p1: Any?): Any? {
        val h = this.h
        return when (e) {
            // Renders a type projection as it would read in source. TypeReference types use
            // asString(true); any other type uses its toString.
            0 -> {
                val projection = p1 as KTypeProjection
                val variance = projection.variance
                val type = projection.type
                // A null variance marks the star projection, so the text is "*". Example: OUT over
                // a type rendered List<String> gives "out List<String>".
                if (variance == null) {
                    "*"
                } else {
                    val typeString = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> typeString
                        KVariance.IN -> "in $typeString"
                        KVariance.OUT -> "out $typeString"
                    }
                }
            }
            // Returns false for null, since Class.isInstance rejects null.
            1 -> (h as Class<*>).isInstance(p1)
            2 -> {
                val sequence = h as Sequence<*>
                // Passes non-null elements through unchanged and stops at the first null with an
                // IllegalArgumentException that names the sequence.
                if (p1 == null) {
                    throw IllegalArgumentException("null element found in $sequence.")
                }
                p1
            }
            // Membership uses equals, so a null p1 matches a null slot.
            3 -> (h as Array<*>).contains(p1)
            // A null error completes the future normally with Unit; otherwise the future completes
            // exceptionally with that error. Once the future is done, later calls leave it
            // unchanged.
            4 -> {
                val future = h as CompletableFuture<Unit>
                val error = p1 as Throwable?
                if (error == null) {
                    future.complete(Unit)
                } else {
                    future.completeExceptionally(error)
                }
                Unit
            }
            // Ignores p1 and cancels the captured task with false on every call.
            5 -> {
                (h as ListenableTask).cancel(false)
                Unit
            }
            6 -> {
                val method = h as Method
                val error = p1 as Throwable
                // Method.invoke takes error as the receiver and passes no arguments. Any failure,
                // including a result that is not a Throwable, yields null.
                runCatching { method.invoke(error) as Throwable? }.getOrNull()
            }
            7 -> {
                val serializer = h as ContextualSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Without a fallback serializer, the descriptor gets an empty annotation list.
                builder.annotations = serializer.fallbackSerializer?.descriptor?.annotations ?: emptyList()
                Unit
            }
            8 -> {
                val serializer = h as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Element order fixes the indices: type is 0 and value is 1. Example: base class
                // Animal gives the value name kotlinx.serialization.Polymorphic<Animal>, and a
                // class with no simple name yields Polymorphic<null>.
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<${serializer.baseClass.simpleName}>",
                        SerialKind.CONTEXTUAL
                    )
                )
                builder.annotations = serializer._annotations
                Unit
            }
            9 -> {
                val serializer = h as ObjectSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Only annotations are set; no elements are added.
                builder.annotations = serializer._annotations
                Unit
            }
            10 -> {
                val descriptor = h as SerialDescriptor
                val index = p1 as Int
                // Example: index 0 of an element named id, whose descriptor has serial name
                // kotlin.Int, gives id: kotlin.Int.
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            11 -> {
                val serializer = h as TripleSerializer<*, *, *>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Elements are added as first, second and third, so their indices are 0, 1 and 2
                // in that order.
                builder.element("first", serializer.aSerializer.descriptor)
                builder.element("second", serializer.bSerializer.descriptor)
                builder.element("third", serializer.cSerializer.descriptor)
                Unit
            }
            // Ignores p1 and always returns the captured serializer.
            12 -> h as KSerializer<*>
            13 -> (h as PageLookup).find(p1 as Int)
            14 -> {
                // Applies a drag delta and returns the part of it that was consumed.
                val state = h as DragScrollState
                // The argument's sign is flipped on entry and the result's sign is flipped back,
                // so the caller sees consumption in its own direction.
                var delta = -(p1 as Float)
                var consumed = 0.0f
                // A positive delta needs forward room and a negative one needs backward room. When
                // blocked, nothing is consumed and the state is left alone; a zero delta always
                // passes.
                if ((delta >= 0.0f || state.canScrollBackward()) && (delta <= 0.0f || state.canScrollForward())) {
                    // pendingScroll must hold at most half a step on entry, because the previous
                    // drag cleared anything larger.
                    if (abs(state.pendingScroll) > 0.5f) {
                        Checks.fail("entered drag with non-zero pending scroll")
                    }
                    // Fractions build up across calls, and a move is only tried once the total
                    // passes half a step. Example: pending 0.3 plus delta 0.4 gives 0.7, which
                    // rounds to 1 step; -0.7 rounds to -1.
                    state.pendingScroll += delta
                    if (abs(state.pendingScroll) > 0.5f) {
                        val pending = state.pendingScroll
                        val steps = pending.roundToInt()
                        var target: PageItem? = null
                        // The current item is offset by steps, with the direction flag inverted
                        // from reversed. A null result means nothing moves.
                        val next = state.currentItemState.value.offsetBy(steps, !state.reversed)
                        if (next != null) {
                            val anchor = state.anchorItem
                            // When an anchor item exists, it must also move by the same steps; if
                            // it cannot, target stays null and the move is abandoned.
                            if (anchor != null) {
                                val movedAnchor = anchor.offsetBy(steps, true)
                                if (movedAnchor != null) {
                                    state.anchorItem = movedAnchor
                                    target = next
                                }
                            } else {
                                target = next
                            }
                        }
                        if (target != null) {
                            // On a move, the new item is applied and scrollSignal is written.
                            // onScrolled then receives how much pendingScroll changed during
                            // applyItem.
                            state.applyItem(target, state.reversed, true)
                            state.scrollSignal.value = Unit
                            state.onScrolled(pending - state.pendingScroll, target)
                        } else {
                            (state.measureTrigger as RenderLayer?)?.invalidate()
                            state.onScrolled(pending - state.pendingScroll, state.currentItem())
                        }
                    }
                    // Whatever still exceeds half a step is removed from delta and cleared, so it
                    // is not counted as consumed. Example: p1 of -0.3 with nothing pending gives
                    // delta 0.3, which stays pending and counts as consumed, so -0.3 is returned.
                    if (abs(state.pendingScroll) > 0.5f) {
                        delta -= state.pendingScroll
                        state.pendingScroll = 0.0f
                    }
                    consumed = delta
                }
                -consumed
            }
            // Ignores p1, and each call builds a new EffectDisposer over the captured handle.
            15 -> EffectDisposer(h as PlayerHandle, 7)
            // Integer math scales progress to nine tenths, rounding down: 50 becomes 45 and 99
            // becomes 89.
            16 -> {
                (h as ProgressCallback).invoke((p1 as Int) * 9 / 10)
                Unit
            }
            17 -> {
                val resolver = h as GenreResolver
                val genre = p1 as String
                // Matches the single genre against the resolver's known genres and returns the
                // first match, or null when none match.
                GenreMatching.match(listOf(genre), resolver.knownGenres).firstOrNull()
            }
            // The counter is read before it is incremented, so a counter at 0 yields a string
            // starting with 0: and leaves the counter at 1. Each call therefore gets a new prefix.
            18 -> {
                val counter = h as Ref.IntRef
                "${counter.element++}:manga-edge-crop-v1"
            }
            19 -> {
                val bounds = h as Array<Bounds?>
                val coordinates = p1 as Coordinates
                // Writes into slot 0 of the captured array, which acts as an out value. The bounds
                // are taken relative to the root of the coordinates' tree.
                bounds[0] = CoordinatesTree.rootOf(coordinates).boundsOf(coordinates, true)
                Unit
            }
            20 -> {
                val fileSystem = h as ForwardingFileSystem
                val path = p1 as Path
                // Passes each listed path to onPathResult under the name listRecursively and
                // returns the path unchanged.
                fileSystem.onPathResult(path, "listRecursively")
                path
            }
            21 -> {
                val navigator = h as ScreenNavigator
                val options = p1 as NavigateOptions
                val rootId = navigator.controller.graph().root.id
                val configure: (PopUpOptions) -> Any? = PopUpConfigurer(29)
                // The pop-up target is set to the graph root, non-inclusive, before the configurer
                // runs. popUpInclusive is then overwritten with what the configurer put into the
                // fresh PopUpOptions, so the configurer's choice wins over this false.
                options.popUpToId = rootId
                options.popUpInclusive = false
                val popUp = PopUpOptions()
                configure.invoke(popUp)
                options.popUpInclusive = popUp.inclusive
                options.popUpSaveState = popUp.saveState
                Unit
            }
            22 -> {
                val router = h as NavRouter
                val entry = p1 as EntryCard
                // Opens the card's entry using the key and name from its details, plus its
                // position and extra value.
                NavigationHelpers.openEntry(router, entry.details().key(), entry.details().name, entry.position, entry.extra)
                Unit
            }
            23 -> {
                val tracker = h as SizeTracker
                val coordinates = p1 as Coordinates
                val parent = coordinates.parentCoordinates()
                // Without a parent, the tracker keeps its previous container size.
                if (parent != null) {
                    val size = SizeConversions.toFloatSize(parent.size())
                    tracker.containerSize.value = SizeValue(size)
                }
                Unit
            }
            // Publishes cursor handle info at the current position, anchored in the middle, under
            // the selection handle key of the semantics sink.
            24 -> {
                val handleState = h as CursorHandleState
                (p1 as SemanticsSink).put(
                    SelectionSemantics.handleInfoKey,
                    HandleInfo(HandleKind.Cursor, handleState.position(), HandleAnchor.Middle, true)
                )
                Unit
            }
            25 -> {
                val bounds = h as ScrollBounds
                var delta = p1 as Float
                val offset = bounds.offset
                val newOffset = offset.read() + delta
                val maxOffset = bounds.maxOffset
                // Clamps the step so offset stays between 0 and maxOffset, and returns the part
                // actually applied. Example: offset 90, max 100 and delta 20 give delta 10 and
                // offset 100; offset 5 and delta -8 give -5 and offset 0.
                if (newOffset > maxOffset.read()) {
                    delta = maxOffset.read() - offset.read()
                } else if (newOffset < 0.0f) {
                    delta = -offset.read()
                }
                offset.write(offset.read() + delta)
                delta
            }
            26 -> {
                val service = h as AudiobookPlaybackService
                // A null id is stored as -1 before applyRequest runs, so the request reads the
                // updated id.
                service.requestedId = (p1 as Long?) ?: -1L
                service.applyRequest()
                Unit
            }
            // Ignores p1.
            27 -> {
                (h as InputController).submit()
                Unit
            }
            28 -> {
                val model = h as ScreenModel
                val action = model.pendingAction
                // Launches the pending action only when one is set. The disposer is returned
                // either way, so the caller gets one on every call.
                if (action != null) {
                    a1_2.f(model).launch(block = PendingActionTask(model, action, null, 8))
                }
                EffectDisposer(model, 9)
            }
            else -> {
                // Any unmatched kind draws the fill first and then the content, so the fill sits
                // behind the content.
                val fill = h as Fill
                val scope = p1 as LayerDrawScope
                DrawHelpers.drawFill(scope, fill)
                scope.drawContent()
                Unit
            }
        }
    }
}
