/*
 * Routes two-argument callbacks through one Function2, where the integer kind picks the behaviour
 * and the target holds the object that behaviour acts on. invoke casts target, p1 and p2 to the
 * types its branch expects, so a kind paired with the wrong target or arguments throws
 * ClassCastException when it is called, not when it is built. Composable-content branches check
 * the changed bitmask and either emit content or skip the group. Other branches update state
 * holders, complete deferreds or cancel jobs, build bottom-sheet anchors, signal snapshot
 * listeners, or compare values. Most branches return Unit, but some return a Pair, a Boolean, a
 * comparison result or a string.
 */
package app.animation

import android.graphics.RectF
import android.view.textclassifier.TextClassification

import androidx.lifecycle.viewModelScope

import com.example.myapplication.domain.enrichment.FullEnrichmentWorker
import com.example.myapplication.domain.recommendations.RecommendationItem
import com.example.myapplication.domain.settings.RepairDbWorker

import animation.MotionSpec
import anchors.SheetAnchors
import collection.MutablePackedSet
import collection.PackedSet
import composables.ComposableLambdas
import composelambdas.ContentLambda
import font.FontFamilies
import font.FontFamilyValue
import font.FontSet
import font.FontWeightValue
import geometry.Box
import geometry.PackedOffset
import gesture.TwoValueTracker
import graphics.Colors
import graphics.RectConversions
import graphics.SolidFill
import icons.IconCache
import items.DeletableItem
import labels.Label
import layout.Paddings
import material.ContentSlot
import material.IconView
import material.Palette
import material.Palettes
import material.SheetController
import app.compose.lambdas.SheetValue
import material.TextLabel
import material.TypeScale
import material.TypeScales
import matching.RectMatcher
import measure.LayoutConstraints
import measure.PixelSize
import observers.SetChangeLambda
import panels.PanelContent
import app.player2.PlayingBook
import player.SpeedLabels
import pointer.Change
import app.dbresults.LogStateHolder
import app.dbresults.Running
import app.recommendations.RecommendationsViewModel
import ui2.PullRefreshState
import ring.RingCenterHost
import runtime.ChangedFlags
import runtime.ComposeContext
import runtime.FrameRateState
import runtime.SnapshotObserver
import runtime.ValueHolder
import app.settings.ui.SourceScreensKt
import selection.DragHandler
import selection.HandleContent
import selection.SelectionViews
import slots.SlotContent
import app.restriction.Comparators
import sources.SourceRow
import tasks.ViewModelTask
import text.TextJoin
import theme.AppColors
import theme.AppFonts
import theme.RingMotion
import transition.KeyedContent
import typography.TextStyling
import ui.UiModifier
import ui.UiModifiers
import units.TextUnits
import vector.VectorBuilder
import vector.VectorDefaults
import app.recommend.Verdict

import io.ktor.websocket.w_2

import java.util.LinkedHashMap
import java.util.concurrent.CompletionException

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.launch

import org.libtorrent4j.FileStorage

/**
 * An instance is fixed to one target and one kind. Kinds 0 through 28 have their own branches, and
 * any other kind falls through to the TextClassification branch.
 */
class LambdaAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {

    // The middle argument is ignored; only the target and the kind are kept.
    constructor(target: Any?, tag: Int, kind: Int) : this(target, kind)

    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalCoroutinesApi::class)
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Marks the pointer change consumed, then overwrites the shared LongRef with the raw
        // packed offset, so anyone holding the same Ref reads the latest position.
        0 -> {
            val position = target as Ref.LongRef
            val change = p1 as Change
            val offset = p2 as PackedOffset
            change.consume()
            position.element = offset.packed
            Unit
        }
        1 -> {
            val host = target as RingCenterHost
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                // The runtime class of the host's content, not the content instance, is passed to
                // KeyedContent.show as its key.
                val contentClass = host.content::class
                val motion: MotionSpec = RingMotion.spec
                KeyedContent.show(
                    contentClass, null, RingMotion.transitionSpec(), "ringCenter",
                    ComposableLambdas.remember(-2040455032, ContentLambda(host, 6), composer), composer, 27648, 2,
                )
            } else {
                composer.skipGroup()
            }
            Unit
        }
        2 -> {
            val frameRate = target as FrameRateState
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                // The label is the current frame rate joined with the "FPS: " prefix, padded 12
                // and 6 on the root modifier and drawn in the scale's label style.
                val text = TextJoin.prefixed(frameRate.current(), "FPS: ")
                val modifier = Paddings.padded(UiModifiers.root, 12, 6)
                val style: TextStyling = (composer.readLocal(TypeScales.local) as TypeScale).labelStyle
                val weight: FontWeightValue = FontWeightValue.strong
                val fontSet: FontSet = AppFonts.family
                val family: FontFamilyValue = FontFamilies.fixedWidth
                TextLabel.render(
                    text, modifier, (composer.readLocal(Palettes.local) as Palette).subtleText, 0L, weight, family,
                    0L, null, 0L, 0, false, 0, 0, null, style, composer, 1572912, 0, 130872,
                )
            } else {
                composer.skipGroup()
            }
            Unit
        }
        3 -> {
            val modifier = target as UiModifier
            val composer = p1 as ComposeContext
            // The panel always receives ChangedFlags.update(1) as its changed value, whatever
            // changed value arrived in p2.
            PanelContent.render(modifier, composer, ChangedFlags.update(1))
            Unit
        }
        4 -> {
            // Progress callback. p1 and p2 must both be Int, and they become a new Running value
            // on the worker's log state holder, replacing the previous state.
            val worker = target as FullEnrichmentWorker
            (worker.logStateHolder.value as LogStateHolder).state.value = Running(p1 as Int, p2 as Int)
            Unit
        }
        5 -> {
            val slot = target as SlotContent
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                // The slot's content is invoked with a changed value of 0.
                slot.content.invoke(composer, 0)
            } else {
                composer.skipGroup()
            }
            Unit
        }
        6 -> {
            val viewModel = target as RecommendationsViewModel
            val item = p1 as RecommendationItem
            val verdict = p2 as Verdict
            // verdictGiven is set before the launch, so it already reads true while the task is
            // still queued.
            viewModel.verdictGiven = true
            // The task runs in viewModelScope, so it is cancelled together with the view model's
            // scope.
            viewModel.viewModelScope.launch(
                block = ViewModelTask(viewModel, item, verdict, null, 20) as suspend CoroutineScope.() -> Unit,
            )
            Unit
        }
        7 -> {
            val slot = target as ContentSlot
            val composer = p1 as ComposeContext
            slot.render(ChangedFlags.update(1), composer)
            Unit
        }
        8 -> {
            val sheet = target as SheetController
            val size = p1 as PixelSize
            val maxHeight = LayoutConstraints.maxHeight((p2 as LayoutConstraints).packed).toFloat()
            val anchorMap: MutableMap<SheetValue, Float> = LinkedHashMap()
            var targetValue = SheetValue.Hidden
            // Hidden is always anchored at the full max height. For example, with maxHeight 1000
            // and a sheet height of 700: 700 > 500 adds PartiallyExpanded at 500 (unless
            // skipHalfExpanded is set), and Expanded goes at max(0, 300) = 300. A height of 1200
            // puts Expanded at 0.
            anchorMap[SheetValue.Hidden] = maxHeight
            // The low 32 bits of the packed size hold the height.
            if ((size.packed and 0xffffffffL).toInt() > maxHeight / 2 && !sheet.skipHalfExpanded) {
                anchorMap[SheetValue.PartiallyExpanded] = maxHeight / 2.0f
            }
            val height = (size.packed and 0xffffffffL).toInt()
            // A zero height adds no Expanded anchor, which leaves only Hidden and possibly
            // PartiallyExpanded.
            if (height != 0) {
                anchorMap[SheetValue.Expanded] = Math.max(0.0f, maxHeight - height)
            }
            val anchors = SheetAnchors(anchorMap)
            // The new target keeps the current drag target only if that anchor exists.
            // PartiallyExpanded falls back to Expanded, and every other case stays Hidden. For
            // example, a 300-tall sheet in 1000 has no partial anchor, so PartiallyExpanded
            // resolves to Expanded at 700.
            when (sheet.dragState.targetState.value as SheetValue) {
                SheetValue.Hidden -> {}
                SheetValue.Expanded -> {
                    if (anchorMap.containsKey(SheetValue.Expanded)) {
                        targetValue = SheetValue.Expanded
                    }
                }
                SheetValue.PartiallyExpanded -> {
                    if (anchorMap.containsKey(SheetValue.PartiallyExpanded)) {
                        targetValue = SheetValue.PartiallyExpanded
                    } else if (anchorMap.containsKey(SheetValue.Expanded)) {
                        targetValue = SheetValue.Expanded
                    }
                }
            }
            Pair(anchors, targetValue)
        }
        9 -> {
            // p1 must be an Int. p2 is passed to the block and then returned itself, so whatever
            // the block returns is discarded.
            val block = target as Function2<Any?, Any?, Any?>
            block.invoke(p1 as Int, p2)
            p2
        }
        10 -> {
            // Bridges a (result, error) callback into the deferred. A null error completes it with
            // p1. Otherwise a CompletionException is unwrapped to its cause, so the deferred fails
            // with the underlying error. The branch returns complete's Boolean result.
            val deferred = target as CompletableDeferred<Any?>
            val error = p2 as Throwable?
            try {
                when {
                    error == null -> deferred.complete(p1)
                    else -> {
                        val completion = error as? CompletionException
                        deferred.completeExceptionally(completion?.cause ?: error)
                    }
                }
            } catch (e: Throwable) {
                // A throwable raised while completing goes to the coroutine exception handler
                // instead of escaping from invoke.
                handleCoroutineException(EmptyCoroutineContext, e)
                Unit
            }
        }
        11 -> {
            // The job is cancelled in every case. A null error cancels it with the default cause,
            // an existing CancellationException is reused, and any other error becomes the cause
            // of a new CancellationException.
            val job = target as Job
            val error = p2 as Throwable?
            job.cancel(
                error?.let {
                    (it as? CancellationException)
                        ?: CancellationException("CompletableFuture was completed exceptionally", it)
                },
            )
            Unit
        }
        12 -> {
            // Only p1 reaches the single-argument block, whose result is returned. p2 is ignored.
            val block = target as (Any?) -> Any?
            block(p1)
        }
        13 -> {
            val tracker = target as TwoValueTracker
            val first = p1 as Float
            val second = p2 as Float
            // The first value is pushed through the tracker's first holder, while the second is
            // stored directly.
            tracker.first.update(first)
            tracker.second = second
            Unit
        }
        14 -> {
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                throw NullPointerException()
            }
            composer.skipGroup()
            Unit
        }
        15 -> {
            // Everything below runs under the observer's lock. First, each pending change is
            // handed to a notify lambda built from the incoming set. Then every registered channel
            // gets one Unit through the non-suspending trySend. Finally the listener set is
            // cleared, so a channel must register again to be signalled next time.
            val observer = target as SnapshotObserver
            val changedSet = p1 as Set<*>
            synchronized(observer.lock) {
                val pending: PackedSet = observer.pendingChanges
                val notify = SetChangeLambda(22, changedSet, observer) as (Any?) -> Any?
                val elements = pending.elements
                val metadata = pending.metadata
                // Walk the open-addressed table 8 slots per metadata word, visiting only occupied slots.
                val lastGroup = metadata.size - 2
                // A metadata array shorter than two words has no groups to walk, so nothing is
                // notified.
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var slots = metadata[group]
                        // The masked value equals the all-high-bits mask only when every byte has
                        // its top bit set and its lowest bit clear. Such groups hold no occupied
                        // slot and are skipped without the per-slot loop.
                        if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // For any group below lastGroup, the difference is negative and its
                            // inverse has a clear sign bit, giving count 8. When group ==
                            // lastGroup, the inverse of 0 is -1, giving 8 - 1 = 7.
                            val count = 8 - ((group - lastGroup).inv() ushr 31)
                            for (index in 0 until count) {
                                // A slot byte below 128 has its top bit clear and marks an
                                // occupied slot. Its element is at group * 8 + index, so group 2,
                                // index 5 reads element 21.
                                if ((slots and 0xffL) < 128L) {
                                    notify(elements[(group shl 3) + index])
                                }
                                slots = slots shr 8
                            }
                            // Only the last group yields a count other than 8, so the walk stops
                            // there.
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == lastGroup) {
                            break
                        }
                        group++
                    }
                }
                // The listener channels are walked the same way, one metadata word per 8 slots,
                // signalling each occupied slot.
                val listeners: MutablePackedSet = observer.listeners
                val channels = listeners.elements
                val channelMetadata = listeners.metadata
                val lastChannelGroup = channelMetadata.size - 2
                if (lastChannelGroup >= 0) {
                    var group = 0
                    while (true) {
                        var slots = channelMetadata[group]
                        if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            val count = 8 - ((group - lastChannelGroup).inv() ushr 31)
                            for (index in 0 until count) {
                                if ((slots and 0xffL) < 128L) {
                                    (channels[(group shl 3) + index] as SendChannel<Unit>).trySend(Unit)
                                }
                                slots = slots shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == lastChannelGroup) {
                            break
                        }
                        group++
                    }
                }
                observer.listeners.clear()
            }
            Unit
        }
        16 -> {
            val matcher = target as RectMatcher
            // Both RectF arguments are converted to Box before testing, and the branch returns a
            // Boolean.
            val first: Box = RectConversions.toBox(p1 as RectF)
            val second: Box = RectConversions.toBox(p2 as RectF)
            // A matcher of kind 23 tests overlap. Every other kind tests whether the first box's
            // centre lies inside the second.
            when (matcher.kind) {
                23 -> first.overlaps(second)
                else -> second.containsPoint(first.center())
            }
        }
        17 -> {
            // The same Int-pair progress update as kind 4, applied to the repair worker's log
            // state holder.
            val worker = target as RepairDbWorker
            (worker.logStateHolder.value as LogStateHolder).state.value = Running(p1 as Int, p2 as Int)
            Unit
        }
        18 -> {
            val refreshState = target as PullRefreshState
            val offset = p1 as Float
            // Negative pull offsets are clamped to zero, so -12f stores 0f while 30f is stored
            // unchanged.
            val clamped = if (offset < 0f) 0f else offset
            refreshState.distance.update(clamped)
            Unit
        }
        19 -> {
            val state = target as ValueHolder
            val change = p1 as Change
            val delta = p2 as Float
            change.consume()
            // The stored value must be a Number. It is read as a Float and the delta is added, so
            // 10 plus 2.5f stores 12.5f.
            state.value = (state.value as Number).toFloat() + delta
            Unit
        }
        20 -> {
            val anchor = target as SelectionAnchor
            val composer = p1 as ComposeContext
            // The selection handle is rendered with ChangedFlags.update(1) instead of the incoming
            // changed bits.
            SelectionViews.handle(anchor, composer, ChangedFlags.update(1))
            Unit
        }
        21 -> {
            val handler = target as DragHandler
            // p1 is ignored, and only the raw packed form of the p2 offset reaches the drag
            // handler.
            handler.onDrag((p2 as PackedOffset).packed)
            Unit
        }
        22 -> {
            val content = target as HandleContent
            val composer = p1 as ComposeContext
            content.render(ChangedFlags.update(1), composer)
            Unit
        }
        23 -> {
            val row = target as SourceRow
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                // The frame gets a null first argument, a remembered content lambda wrapping the
                // row, and 48 as its changed value.
                SourceScreensKt.frame(
                    null,
                    ComposableLambdas.remember(-1824035103, ContentLambda(row, 12), composer),
                    composer,
                    48,
                )
            } else {
                composer.skipGroup()
            }
            Unit
        }
        24 -> {
            val item = target as DeletableItem
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                // The delete icon is built once, on the first render that finds the cache empty,
                // and stored in IconCache for reuse by later renders.
                var icon = IconCache.deleteIcon
                if (icon == null) {
                    // The vector uses a 24 by 24 size and viewport.
                    val builder = VectorBuilder("Outlined.Delete", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val emptyPath = VectorDefaults.emptyPath
                    val fillColor = Colors.defaultFill
                    val fill = SolidFill(fillColor)
                    val path = w_2(2)
                    path.k(16.0f, 9.0f)
                    path.p(10.0f)
                    path.g(8.0f)
                    path.o(9.0f)
                    path.h(8.0f)
                    path.l(-1.5f, -6.0f)
                    path.h(-5.0f)
                    path.j(-1.0f, 1.0f)
                    path.g(5.0f)
                    path.p(2.0f)
                    path.h(14.0f)
                    path.o(4.0f)
                    path.h(-3.5f)
                    path.j(-1.0f, -1.0f)
                    path.d()
                    path.k(18.0f, 7.0f)
                    path.g(6.0f)
                    path.p(12.0f)
                    path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.h(8.0f)
                    path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.o(7.0f)
                    path.d()
                    // The finished path is added to the builder with the solid default fill at
                    // full alpha.
                    VectorBuilder.addPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
                    icon = builder.build()
                    IconCache.deleteIcon = icon
                }
                // Draws the cached icon with the item's delete label and the palette's icon
                // colour.
                IconView.draw(
                    icon, item.deleteLabel, null, (composer.readLocal(Palettes.local) as Palette).iconColor,
                    composer, 0, 4,
                )
            } else {
                composer.skipGroup()
            }
            Unit
        }
        25 -> {
            val image = target as vector.VectorImage
            val composer = p1 as ComposeContext
            SourceScreensKt.vectorIcon(image, composer, ChangedFlags.update(1))
            Unit
        }
        26 -> {
            val storage = target as FileStorage
            // Orders two file indices by their paths in the storage. A null index throws
            // NullPointerException at !!.
            val first = p1 as Int?
            val second = p2 as Int?
            Comparators.compare(
                storage.filePath(first!!),
                storage.filePath(second!!),
            )
        }
        27 -> {
            val speed = (target as PlayingBook).speed
            val composer = p1 as ComposeContext
            val changed = p2 as Int
            if (composer.shouldRender(changed and 1, (changed and 3) != 2)) {
                val text = SpeedLabels.label(speed)
                // Highlight any speed other than normal playback.
                val color = if (Math.abs(speed - 1.0f) > 0.01f) AppColors.accent else Colors.neutral
                val fontSet: FontSet = AppFonts.family
                val family: FontFamilyValue = FontFamilies.fixedWidth
                val weight: FontWeightValue = FontWeightValue.strong
                // Drawn at 19 sp in the strong fixed-width family. A speed of 1.25 uses the accent
                // colour, while 1.005 stays neutral because 0.005 is within 0.01.
                TextLabel.render(
                    text, null, color, TextUnits.sp(19), weight, family, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1597440, 0, 261930,
                )
            } else {
                composer.skipGroup()
            }
            Unit
        }
        28 -> {
            val label = target as Label
            val composer = p1 as ComposeContext
            // The label text is read between beginGroup and closeGroup, and then returned.
            composer.beginGroup(666084174)
            val text = label.text
            composer.closeGroup(false)
            text
        }
        else -> {
            // Fallback for every kind not matched above. It interpolates the classification's
            // label into a string inside its own group, so a null label yields "null".
            val classification = target as TextClassification
            val composer = p1 as ComposeContext
            composer.beginGroup(950061013)
            val text = "${classification.label}"
            composer.closeGroup(false)
            text
        }
    }
}
