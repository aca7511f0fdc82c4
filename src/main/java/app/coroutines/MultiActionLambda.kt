/*
 * Packs fourteen unrelated callbacks into one Function1 class, and the integer branch picks which
 * arm invoke runs. The arms cover text-input request setup, back-stack restoring, drag tracking,
 * bookmark sync, carousel scrolling, opening updates, arc drawing, audiobook metadata updates,
 * exclusion jobs, cursor drawing, settings toggles, swipe dismissal and lazy-list item
 * registration. Each arm casts the five captured slots and the single argument to the types it
 * expects, so the caller must build the instance with values in exactly the order that branch
 * reads them. No state survives between calls except through the captured objects; arms 1 and 2
 * write results back into Ref holders for the caller to read afterwards. Every arm returns Unit
 * except arm 2, which returns a Boolean.
 */
package app.coroutines

import android.content.Context
import android.os.Bundle
import android.view.View
import app.library.AudiobookRepository
import binding.FourArgBinder
import carousel.CarouselAnimations
import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.sync.supabase.AudiobookBookmarkDto
import com.example.myapplication.sync.supabase.AudiobookBookmarksDto
import components.InputCallbacks
import components.SwipeDefaults
import composables.ComposableBlock
import contenttypes.ContentTypeLambda
import core.AnimatedValue
import db.AffectedTables
import db.AudiobookBookmarkRow
import db.AudiobookWorkRow
import drawing.DrawingScope
import drawing.StrokeStyle
import drivers.DatabaseDriver
import exclusion.ExclusionUpdateJob
import feedback.HapticStrength
import geometry.Bounds
import gestures.AxisProjector
import gestures.DragDelta
import gestures.DragMath
import gestures.DragSession
import graphics.BrushSource
import graphics.ColorValue
import graphics.PaintFactory
import haptics.Haptics
import keyed.IndexedKeyLambda
import keys.KeyLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import lazylist.LazyListBuilder
import listmodel.ListCallbacks
import lists.ItemActions
import lists.ItemContent
import locals.Locals
import locals.ViewSettings
import navhost.BackStackBuilder
import navigation.BackStackItem
import navigation.RouteController
import node.ContentDrawer
import node.NodeLocals
import routes.RouteHelpers
import runtime.FloatHolder
import runtime.MutableValueHolder
import runtime.ValueHolder
import settings.PendingDialog
import settings.SettingsViewModel
import statements.ThreeArgBinder
import swipe.ResetOffsetTask
import tasks.ToggleTask
import textfield.CursorMetrics
import textfield.LayoutHolder
import textinput.EditValue
import textinput.ImeConfig
import textinput.OffsetMap
import textrange.RangeConstants
import units.DensityProvider
import updates.UpdatesViewModel

/**
 * Holds five untyped captured slots and a branch selector, and the slots mean different things in
 * each branch. A mismatched branch or slot order fails with a ClassCastException at the first
 * cast.
 */
class MultiActionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val branch: Int,
) : Function1<Any?, Any?> {

    /**
     * Builds the cursor-drawing callback for branch 10. The parameters arrive in a different order
     * from the slots, so value is moved to first and the cursor state to second to match what
     * branch 10 reads.
     */
    constructor(
        cursorState: CursorDrawState,
        offsetMap: OffsetMap,
        value: EditValue,
        layoutHolder: LayoutHolder,
        brush: BrushSource,
    ) : this(value, cursorState, offsetMap, layoutHolder, brush, 10)

    /**
     * Dispatches on branch. The type of p1 depends on the arm, for example an input request, a
     * back-stack entry, a drag target, a drawing scope or a list builder.
     */
    override fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                val value = first as EditValue
                val holder: InputNodeHolder = second as InputNodeAdapter
                val imeOptions = third as ImeConfig
                val callbacks = fourth as InputCallbacks
                val onImeAction = fifth as Function1<*, *>
                val request = p1 as InputRequestState
                // Layout and selection state come from the holder's current node; when no node is
                // attached both stay null and view settings are not read.
                val node = holder.node
                // Copies the captured configuration into the mutable request object the caller
                // passed in, and that request is the real result of this arm.
                request.value = value
                request.imeOptions = imeOptions
                request.callbacks = callbacks
                request.onImeAction = onImeAction
                request.layoutState = node?.layoutState
                request.selectionState = node?.selectionState
                request.viewSettings = if (node != null) {
                    NodeLocals.currentValueOf(node, Locals.viewSettings) as ViewSettings
                } else {
                    null
                }
                return Unit
            }

            1 -> {
                val popped = first as Ref.BooleanRef
                val entries = second as ArrayList<BackStackItem>
                val indexRef = third as Ref.IntRef
                val builder = fourth as BackStackBuilder
                val args = fifth as Bundle
                val entry = p1 as BackStackItem
                // Tells the caller that this callback ran for at least one entry.
                popped.element = true
                val index = entries.indexOf(entry)
                val restored: List<BackStackItem>
                if (index != -1) {
                    // Gives the entry the slice of saved entries from the last consumed position
                    // up to and including itself, then moves the cursor past it. For example,
                    // cursor 2 and an entry at index 4 give entries 2, 3 and 4, and the cursor
                    // becomes 5. subList needs the cursor to be no greater than index + 1, so
                    // entries must be reached in list order.
                    val start = indexRef.element
                    val end = index + 1
                    restored = entries.subList(start, end)
                    indexRef.element = end
                } else {
                    // An entry that is not in the list gets no restored entries and leaves the
                    // cursor unchanged.
                    restored = emptyList()
                }
                builder.addEntry(entry.destination, args, entry, restored)
                return Unit
            }

            2 -> {
                val session = first as DragSession
                val totalRef = second as Ref.ObjectRef<DragDelta>
                val axisRef = third as Ref.FloatRef
                val projector = fourth as AxisProjector
                val movedRef = fifth as Ref.BooleanRef
                val target = p1 as Float
                // Takes the next pending change, if there is one. With none, the holders are left
                // untouched and false is returned so the caller can stop.
                val delta = DragSession.nextDelta(session.pendingChanges)
                if (delta != null) {
                    // Feeds the tracker with the change's time and position, then adds the change
                    // to the running total held in totalRef.
                    session.tracker.addPosition(delta.uptimeMillis(), delta.position())
                    val total = totalRef.element.plus(delta)
                    totalRef.element = total
                    // Projects the running offset onto the drag axis, then records whether the
                    // axis value differs from the target as judged by DragMath.isZero.
                    axisRef.element = projector.toAxisValue(projector.orient(total.offset))
                    movedRef.element = !DragMath.isZero(axisRef.element - target)
                }
                return delta != null
            }

            3 -> {
                val localRows = first as List<AudiobookBookmarkRow>
                val remote = second as AudiobookBookmarksDto
                val remoteIds = third as HashSet<Any?>
                val store = fourth as BookmarkStore
                val localIds = fifth as HashSet<Any?>
                // Rows that no longer exist remotely are deleted
                val stale = ArrayList<AudiobookBookmarkRow>()
                for (row in localRows) {
                    if (!remoteIds.contains(row.id)) {
                        stale.add(row)
                    }
                }
                for (row in stale) {
                    store.bookmarkQueries().deleteBookmark(row.id)
                }
                // Remote bookmarks missing locally are inserted
                val missing = ArrayList<AudiobookBookmarkDto>()
                for (bookmark in remote.bookmarks) {
                    if (!localIds.contains(bookmark.id)) {
                        missing.add(bookmark)
                    }
                }
                for (bookmark in missing) {
                    store.bookmarkQueries().insertBookmark(
                        AudiobookBookmarkRow(
                            bookmark.id,
                            remote.workId,
                            bookmark.positionMs,
                            bookmark.chapterIndex,
                            bookmark.label,
                            bookmark.createdAt,
                            bookmark.updatedAt,
                        ),
                    )
                }
                return Unit
            }

            4 -> {
                val enabled = first as ValueHolder
                val scope = second as CoroutineScope
                val offset = third as MutableValueHolder
                val target = fourth as MutableValueHolder
                val progress = fifth as FloatHolder
                val direction = p1 as Int
                // Scrolls only while the enabled holder reads true. Direction 1 is passed as true
                // and any other value as false.
                if (enabled.value as Boolean) {
                    CarouselAnimations.scrollTo(scope, offset, target, progress, direction == 1, 0.0f)
                }
                return Unit
            }

            5 -> {
                val view = first as View
                val onOpened = second as Function0<*>
                val viewModel = third as UpdatesViewModel
                val context = fourth as Context
                val navController = fifth as RouteController
                val update = p1 as AnimeUpdate
                // Opens an update in a fixed order: a light haptic first, then the captured
                // callback, then the view model records the open, and finally navigation goes to
                // the anime by its id.
                Haptics.perform(view, HapticStrength.Light)
                onOpened.invoke()
                viewModel.openUpdate(update, context)
                RouteHelpers.openAnime(navController, update.animeId)
                return Unit
            }

            6 -> {
                val view = first as View
                val viewModel = second as UpdatesViewModel
                val context = third as Context
                val navController = fourth as RouteController
                val showMenu = fifth as MutableValueHolder
                val update = p1 as AnimeUpdate
                Haptics.perform(view, HapticStrength.Light)
                // Follows the same sequence as branch 5, except that the showMenu holder is set to
                // false instead of a callback being run.
                showMenu.value = false
                viewModel.openUpdate(update, context)
                RouteHelpers.openAnime(navController, update.animeId)
                return Unit
            }

            7 -> {
                val progressProvider = first as Function0<*>
                val segments = second as ArrayList<*>
                val colors = third as List<*>
                val sweeps = fourth as FloatArray
                val starts = fifth as FloatArray
                val scope = p1 as DrawingScope
                // The scope size is two floats packed into one long, with the width in the high 32
                // bits and the height in the low 32 bits.
                val width = Float.fromBits((scope.size() shr 32).toInt())
                val height = Float.fromBits((scope.size() and 0xffffffffL).toInt())
                // The ring's size follows from the shorter side: the stroke is 16% of it, and the
                // diameter leaves room for the stroke. For example, 100 by 80 gives a stroke of
                // 12.8, a diameter of 67.2 and a top-left of (16.4, 6.4), which centers the ring.
                val minSide = Math.min(width, height)
                val strokeWidth = minSide * 0.16f
                val diameter = minSide - strokeWidth
                // Top-left corner and size are packed as two floats in one long
                val left = ((width - diameter) / 2.0f).toRawBits().toLong()
                val topLeft = (((height - diameter) / 2.0f).toRawBits().toLong() and 0xffffffffL) or (left shl 32)
                val arcSize = (diameter.toRawBits().toLong() shl 32) or (diameter.toRawBits().toLong() and 0xffffffffL)
                // Progress is clamped to the range 0 to 1, so a provider value of 1.3 draws as 1.
                val progress = (progressProvider.invoke() as Number).toFloat().coerceIn(0.0f, 1.0f)
                val count = segments.size
                // Walks the segments by index and reads colors, sweeps and starts at the same
                // index, so those three need at least as many entries as there are segments.
                for (i in 0 until count) {
                    val color = (colors[i] as ColorValue).packed
                    // Takes 4 off each sweep with a floor of 0.1, so 30 becomes 26 and 3 becomes
                    // 0.1, then scales the result by progress.
                    var sweep = sweeps[i] - 4.0f
                    if (sweep < 0.1f) {
                        sweep = 0.1f
                    }
                    val animatedSweep = sweep * progress
                    // The angle passed after the color moves from -90 at progress 0 to starts[i]
                    // at progress 1. For example, a start of 90 at progress 0.5 gives 0, so every
                    // segment grows out from the same -90 position.
                    DrawingScope.drawArc(
                        scope,
                        color,
                        (starts[i] + 90.0f) * progress + -90.0f,
                        animatedSweep,
                        topLeft,
                        arcSize,
                        0.0f,
                        StrokeStyle(strokeWidth, 0.0f, 1, 0, null, 26),
                        832,
                    )
                }
                return Unit
            }

            8 -> {
                val repository = first as AudiobookRepository
                val workId = second as String
                val authors = third as List<String>
                val narrators = fourth as List<String>
                val narrationId = fifth as String
                // Looks the work up first. When it is missing, nothing is written, neither the
                // work row nor the narration row, and Unit is returned.
                val work = repository.queries().selectWork(workId).executeAsOneOrNull() as AudiobookWorkRow?
                val unit: Unit
                if (work == null) {
                    unit = Unit
                } else {
                    val workQueries = repository.queries()
                    val json = AudiobookRepository.json
                    // Authors are stored as a JSON list of strings. The work's fingerprint is
                    // recomputed from its stored title and series together with the new authors.
                    val authorsJson = json.encodeToString(ListSerializer(String.serializer()), authors)
                    val authorsFingerprint = AudiobookRepository.fingerprint(work.title, authors, work.seriesName)
                    // The repository clock supplies the updated_at value for the work row.
                    val now = (repository.clock.invoke() as Number).toLong()
                    (workQueries.driver as DatabaseDriver).execute(
                        1673487818,
                        "UPDATE audiobook_work\nSET authors_json = ?, cluster_fingerprint = ?, updated_at = ?\nWHERE work_id = ?",
                        FourArgBinder(authorsJson, authorsFingerprint, now, workId, 7),
                    )
                    // Listeners for the affected tables are notified right after each update, so
                    // queries that observe them can refresh.
                    workQueries.notifyQueries(1673487818, AffectedTables(11))
                    val narrationQueries = repository.queries()
                    val narratorsJson = json.encodeToString(ListSerializer(String.serializer()), narrators)
                    // The narration fingerprint is built from the narrators alone, with empty
                    // strings in place of title and series, and the narration row gets no
                    // timestamp.
                    val narratorsFingerprint = AudiobookRepository.fingerprint("", narrators, "")
                    (narrationQueries.driver as DatabaseDriver).execute(
                        -301326379,
                        "UPDATE audiobook_narration\nSET narrators_json = ?, cluster_fingerprint = ?\nWHERE narration_id = ?",
                        ThreeArgBinder(6, narratorsJson, narratorsFingerprint, narrationId),
                    )
                    narrationQueries.notifyQueries(-301326379, AffectedTables(19))
                    unit = Unit
                }
                return unit
            }

            9 -> {
                val scope = first as CoroutineScope
                val animated = second as AnimatedValue
                val flags = third as BooleanArray
                val view = fourth as View
                val rects = fifth as Array<Bounds>
                val value = p1 as Float
                // Hands the float value, the animated value, the flags, the view and the bounds
                // array to a job launched in the captured scope, and returns without waiting for
                // it.
                scope.launch(block = ExclusionUpdateJob(animated, value, flags, view, rects, null))
                return Unit
            }

            10 -> {
                val value = first as EditValue
                val cursorState = second as CursorDrawState
                val offsetMap = third as OffsetMap
                val layoutHolder = fourth as LayoutHolder
                val brush = fifth as BrushSource
                val drawer = p1 as ContentDrawer
                // Draws the text content first, so the cursor line is painted on top of it.
                drawer.drawContent()
                val canvasScope = drawer.canvasScope
                val alpha = cursorState.alpha.floatValue()
                // An alpha of zero skips all of the cursor work.
                if (alpha != 0.0f) {
                    val selection = value.selection
                    val rangeOrigin = RangeConstants.origin
                    // The high 32 bits of the selection give the offset that is mapped into
                    // transformed text. While no layout exists, the cursor rect is all zeros.
                    val cursorOffset = offsetMap.originalToTransformed((selection shr 32).toInt())
                    val layout = layoutHolder.layoutResult()
                    val cursorRect = if (layout != null) {
                        layout.textLayout.cursorRect(cursorOffset)
                    } else {
                        Bounds(0.0f, 0.0f, 0.0f, 0.0f)
                    }
                    var thickness = 1.0f
                    // Thickness is the pixel width rounded down, but never below 1: 2.75 px gives
                    // 2 and 0.6 px gives 1.
                    val rounded = Math.floor(drawer.toPx(CursorMetrics.thickness).toDouble()).toFloat()
                    if (!(rounded < 1.0f)) {
                        thickness = rounded
                    }
                    val halfWidth = thickness / 2
                    // Keeps the line's center at least half a thickness inside both canvas edges.
                    // With thickness 2 on a 300-wide canvas, a left of 299.5 becomes 299 and a
                    // left of -3 becomes 1.
                    var x = cursorRect.left + halfWidth
                    val maxX = Float.fromBits((canvasScope.size() shr 32).toInt()) - halfWidth
                    if (x > maxX) {
                        x = maxX
                    }
                    val clampedX = if (!(x < halfWidth)) x else halfWidth
                    // Odd widths are centered on a pixel, even widths on a pixel edge
                    val lineX = if (thickness.toInt() % 2 == 1) {
                        // With thickness 1, a center of 10.3 becomes 10.5, while the even branch
                        // below rounds it to 10.
                        Math.floor(clampedX.toDouble()).toFloat() + 0.5f
                    } else {
                        Math.rint(clampedX.toDouble()).toFloat()
                    }
                    val top = cursorRect.top
                    // Start and end points are packed like the size, with x in the high 32 bits
                    // and y in the low 32 bits.
                    val start = (lineX.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)
                    val bottom = cursorRect.bottom
                    val end = (lineX.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xffffffffL)
                    val canvas = canvasScope.context.canvas
                    // The stroke paint is created once and cached on the canvas scope, so later
                    // draws reuse it.
                    var paint = canvasScope.strokePaint
                    if (paint == null) {
                        paint = PaintFactory.newPaint()
                        paint.updateStyle(1)
                        canvasScope.strokePaint = paint
                    }
                    val nativePaint = paint.nativePaint
                    // The brush updates the paint from the cursor alpha and the canvas size. Each
                    // setting after that is written only when it differs from the paint's current
                    // value.
                    brush.applyTo(alpha, canvasScope.size(), paint)
                    if (paint.colorFilter != null) {
                        paint.updateColorFilter(null)
                    }
                    if (paint.blendMode != 3) {
                        paint.updateBlendMode(3)
                    }
                    if (nativePaint.strokeWidth != thickness) {
                        paint.updateStrokeWidth(thickness)
                    }
                    if (nativePaint.strokeMiter != 4.0f) {
                        nativePaint.strokeMiter = 4.0f
                    }
                    if (paint.strokeCap() != 0) {
                        paint.updateStrokeCap(0)
                    }
                    if (paint.strokeJoin() != 0) {
                        paint.updateStrokeJoin(0)
                    }
                    if (paint.pathEffect != null) {
                        paint.updatePathEffect(null)
                    }
                    if (!nativePaint.isFilterBitmap) {
                        paint.updateFilterQuality(1)
                    }
                    canvas.drawLine(start, end, paint)
                }
                return Unit
            }

            11 -> {
                val activeDialog = first as PendingDialog?
                val onDismiss = second as Function0<*>
                val scope = third as CoroutineScope
                val viewModel = fourth as SettingsViewModel
                val onDone = fifth as Function0<*>
                val enabled = p1 as Boolean
                // The toggle runs only when no dialog is pending: the dismiss callback fires
                // first, then the toggle is launched with the new value. While a dialog is
                // pending, the change is ignored.
                if (activeDialog == null) {
                    onDismiss.invoke()
                    scope.launch(block = ToggleTask(viewModel, enabled, onDone, null, 6))
                }
                return Unit
            }

            12 -> {
                val density = first as DensityProvider
                val scope = second as CoroutineScope
                val offset = third as FloatHolder
                val width = fourth as FloatHolder
                val onDismiss: ValueHolder = fifth as MutableValueHolder
                val velocity = p1 as Float
                val spec = SwipeDefaults.spec
                val current = offset.floatValue()
                val total = width.floatValue()
                // The width is floored at 1 before the decision, and the velocity is divided by
                // density, so 2000 with density 2.5 gives 800. When the swipe qualifies, the
                // callback currently stored in the holder is invoked; otherwise a reset job is
                // launched for the offset.
                if (SwipeDefaults.shouldDismiss(current, if (!(total < 1.0f)) total else 1.0f, velocity / density.density())) {
                    (onDismiss.value as Function0<*>).invoke()
                } else {
                    scope.launch(block = ResetOffsetTask(offset, null, 1))
                }
                return Unit
            }

            else -> {
                val items = first as List<*>
                val callbacks = second as ListCallbacks
                val actions = third as ItemActions
                val onRefresh = fourth as Function0<*>
                val onSelect = fifth as Function1<*, *>
                val scope = p1 as LazyListBuilder
                // Registers one lazy-list item per element. The key and content-type lambdas are
                // built over the same list, and each item's content captures the list, callbacks,
                // actions and the refresh and select handlers.
                val keyFactory = KeyLambda(22)
                val count = items.size
                val keys = IndexedKeyLambda(22, keyFactory, items)
                val contentTypes = ContentTypeLambda(10, items)
                val content = ItemContent(items, callbacks, items, actions, onRefresh, onSelect)
                scope.items(count, keys, contentTypes, ComposableBlock(content, true, 2039820996))
                return Unit
            }
        }
    }
}
