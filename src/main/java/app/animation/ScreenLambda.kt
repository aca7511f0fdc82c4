/*
 * Packs several unrelated one-argument callbacks into one Function1. Three captured values and a
 * Boolean flag are stored, and kind decides how invoke reads them along with its single argument.
 * Some kinds fill a LazyListBuilder with headers, rows, placeholders and footers. Two draw through
 * a draw scope between a canvas save and a restore. Others batch semantics entries, open a sheet,
 * launch a coroutine, or update a shelf view model before launching its load. The flag means
 * something different in each kind: a mirror switch, footer or placeholder input, applyTo
 * argument, task parameter, or animation bypass.
 */
package app.animation

import android.content.Context
import app.audiobook.ui.Shelf
import app.audiobook.ui.ShelfLoadTask
import app.audiobook.ui.ShelfViewModel
import app.blocks.ItemLambda
import app.blocks.KeyedLambda
import app.animation.MultiSuspendLambda
import app.drawcanvas.DrawHost
import app.drawscope.ContentDrawHost
import app.episodes.EpisodeListState
import app.episodes.EpisodeRowContent
import app.extensions.list.ContentTypeLambda
import app.extensions.list.ExtensionRowContent
import app.extensions.list.ExtensionsState
import app.footer.ListFooter
import app.geometry.SizeMath
import app.graphics.GraphicShape
import app.graphics.GraphicStyle
import app.keys.RowKeyLambda
import app.lambdas.ComposableBlock
import app.lazy.LazyListBuilder
import app.lazyitems.LazyItemEntry
import app.library.KeyLambda
import app.platform.LayoutNodeRef
import app.platform.SemanticsBuilder
import app.rows.FlagLambda
import app.rows.IndexedKeyLambda
import app.runtime.FloatValueHolder
import app.runtime.MutableValueHolder
import app.sheet.SheetContent
import app.sheet.SheetScope
import app.splash.SplashColors
import app.splash.SplashDrawing
import app.splash.SplashLogo
import app.splash.SplashMath
import app.transform.TransformOps
import app.util.InlineHelpers
import app.vault.VaultController
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A Function1 shared by several call sites; [kind] selects the behaviour and
 * [enabled] is the flag captured together with the three values.
 */
@Suppress("UNCHECKED_CAST")
class ScreenLambda(
    val f1: Any?,
    val f2: Any?,
    val enabled: Boolean,
    val f3: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Takes f2 first and f1 fourth, then stores them in primary order; the caller still chooses
     * kind.
     */
    constructor(f2: Any?, f3: Function1<*, *>, enabled: Boolean, f1: Function0<*>, kind: Int) : this(f1, f2, enabled, f3, kind)

    /**
     * Same fields as the primary constructor, with the flag moved to second place, which gives it
     * a distinct signature.
     */
    constructor(f1: Any?, enabled: Boolean, f2: Any?, f3: Any?, kind: Int) : this(f1, f2, enabled, f3, kind)

    /**
     * Fixes kind 6: an entries list, the flag, an item click callback and an item action.
     */
    constructor(f2: List<*>, enabled: Boolean, f3: Function1<*, *>, f1: Function0<*>) : this(f1, f2, enabled, f3, 6)

    /**
     * Fixes kind 4: a state holder, the main entries, the extra entries and the flag passed to
     * applyTo.
     */
    constructor(f1: MutableValueHolder, f2: ArrayList<*>, f3: List<*>, enabled: Boolean) : this(f1, f2, enabled, f3, 4)

    /**
     * Fixes kind 3: flag, dismiss and confirm callbacks, and a selection callback.
     */
    constructor(enabled: Boolean, f1: Function0<*>, f2: Function0<*>, f3: Function1<*, *>) : this(f1, f2, enabled, f3, 3)

    /**
     * Every branch casts the stored values and p to the types it expects, so a mismatched kind
     * throws ClassCastException; all branches return Unit except kind 3.
     */
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            0 -> {
                val isVisible = f1 as Function0<Boolean>
                val shape = f2 as GraphicShape
                val style = f3 as GraphicStyle
                val scope = p as ContentDrawHost
                // The underlying content is drawn first and whatever isVisible returns, so the
                // shape can only overlay it.
                scope.drawContent()
                val drawer = scope.drawer
                if (!isVisible.invoke()) {
                    Unit
                } else {
                    if (enabled) {
                        // Mirror horizontally around the center while drawing.
                        val pivot = drawer.centerOffset()
                        val context = drawer.context
                        val savedSize = context.currentSize()
                        // InlineHelpers.restore runs in finally, so the canvas state saved here is
                        // put back even when drawShape throws during the flipped drawing.
                        context.canvas().save()
                        try {
                            (context.transform as TransformOps).scale(-1.0f, 1.0f, pivot)
                            drawer.drawShape(shape, style)
                        } finally {
                            InlineHelpers.restore(context, savedSize)
                        }
                    } else {
                        drawer.drawShape(shape, style)
                    }
                    Unit
                }
            }
            1 -> {
                val state = f2 as ExtensionsState
                val onItemClick = f3 as Function1<Any?, Unit>
                val onFooterClick = f1 as Function0<Unit>
                val scope = p as LazyListBuilder
                // Each group adds a header and then one items block for its rows; with no groups,
                // only the footer is emitted.
                for (group in state.groups) {
                    // A group named A gets the header key header_A.
                    val headerKey = "header_${group.name}"
                    val header = ItemLambda(group, 9)
                    LazyListBuilder.itemWithDefaults(scope, headerKey, ComposableBlock(header, true, 1218076670), 2)
                    val items = group.items
                    val itemKey = KeyedLambda(group, 16)
                    val size = items.size
                    val keyLambda = IndexedKeyLambda(4, itemKey, items)
                    val typeLambda = ContentTypeLambda(2, items)
                    val row = ExtensionRowContent(items, onItemClick)
                    scope.items(size, keyLambda, typeLambda, ComposableBlock(row, true, 802480018))
                }
                // The footer is added once, after all groups, under a fixed key, and receives the
                // flag.
                val footer = ExtensionsFooter(enabled, onFooterClick)
                LazyListBuilder.itemWithDefaults(scope, "mihon_extensions", ComposableBlock(footer, true, -1234157470), 2)
                Unit
            }
            2 -> {
                val state = f2 as EpisodeListState
                val onItemClick = f3 as Function1<Any?, Unit>
                val onFooterClick = f1 as Function0<Unit>
                val scope = p as LazyListBuilder
                val episodes = state.episodes
                val itemKey = KeyLambda(18)
                val size = episodes.size
                val keyLambda = IndexedKeyLambda(7, itemKey, episodes)
                val typeLambda = ContentTypeLambda(5, episodes)
                val row = EpisodeRowContent(episodes, state, onItemClick, 1)
                scope.items(size, keyLambda, typeLambda, ComposableBlock(row, true, 802480018))
                // Checked after the items call, so when the list is empty the placeholder comes
                // before the footer, which is always last.
                val empty = state.episodes.isEmpty()
                if (empty) {
                    val placeholder = FlagLambda(enabled, 5)
                    LazyListBuilder.itemWithDefaults(scope, null, ComposableBlock(placeholder, true, 496281161), 3)
                }
                val footer = ListFooter(state, onFooterClick, enabled)
                LazyListBuilder.itemWithDefaults(scope, null, ComposableBlock(footer, true, 1449455918), 3)
                Unit
            }
            3 -> {
                val onDismiss = f1 as Function0<Unit>
                val onConfirm = f2 as Function0<Unit>
                val onSelect = f3 as Function1<Any?, Unit>
                val sheetScope = p as SheetScope
                // Returns SheetContent's result directly instead of Unit.
                SheetContent(enabled, onDismiss, onConfirm, sheetScope, onSelect)
            }
            4 -> {
                val state = f1 as MutableValueHolder
                val entries = f2 as ArrayList<Any?>
                val extraEntries = f3 as List<Any?>
                val builder = p as SemanticsBuilder
                // The batching flag is set before both loops and cleared after them, so every
                // applyTo call runs while it is set.
                builder.batching = true
                // Each size is read once before its loop and entries are fetched by index; the
                // main entries are applied before the extra ones.
                val size = entries.size
                for (index in 0 until size) {
                    (entries[index] as LazyItemEntry).applyTo(builder, enabled)
                }
                val extraSize = extraEntries.size
                for (index in 0 until extraSize) {
                    (extraEntries[index] as LazyItemEntry).applyTo(builder, enabled)
                }
                builder.batching = false
                state.value
                Unit
            }
            5 -> {
                val scope = f1 as CoroutineScope
                val controller = f2 as VaultController
                val context = f3 as Context
                val password = p as String
                // launch returns at once, so this callback does not wait for the
                // MultiSuspendLambda work that receives the typed password.
                scope.launch(block = MultiSuspendLambda(2, controller, password, context, null, enabled))
                Unit
            }
            6 -> {
                val entries = f2 as List<Any?>
                val onItemClick = f3 as Function1<Any?, Unit>
                val onItemAction = f1 as Function0<Unit>
                val scope = p as LazyListBuilder
                // Unlike kind 2, the placeholder is added before the rows, and no footer follows.
                if (entries.isEmpty()) {
                    val placeholder = FlagLambda(enabled, 23)
                    LazyListBuilder.itemWithDefaults(scope, null, ComposableBlock(placeholder, true, 1437515568), 3)
                }
                val itemKey = RowKeyLambda(5)
                val size = entries.size
                val keyLambda = IndexedKeyLambda(27, itemKey, entries)
                val typeLambda = ContentTypeLambda(16, entries)
                val row = EpisodeRowContent(entries, onItemClick, onItemAction)
                scope.items(size, keyLambda, typeLambda, ComposableBlock(row, true, 802480018))
                Unit
            }
            7 -> {
                val viewModel = f1 as ShelfViewModel
                val scope = f2 as CoroutineScope
                val selectedId = f3 as MutableValueHolder
                val shelf = p as Shelf
                val id = shelf.id
                // The selected id is stored on every call, even when currentShelf() is non-null
                // and the rest is skipped.
                selectedId.value = id
                if (viewModel.currentShelf() == null) {
                    // Measures the first three preview item nodes, looked up as id#0, id#1 and
                    // id#2 (shelf a gives a#0 to a#2); a missing node reaches boundsOf as null.
                    val previewBounds = (0 until 3).map { index ->
                        viewModel.boundsOf(viewModel.itemNodes[id + "#" + index] as LayoutNodeRef?)
                    }
                    viewModel.itemBounds.value = previewBounds
                    val shelfBounds = viewModel.boundsOf(viewModel.shelfNodes[id] as LayoutNodeRef?)
                    viewModel.shelfBounds.value = shelfBounds
                    // All bounds are read before the visible items are cleared and the active
                    // shelf is set, and the load task starts only after that state is in place.
                    viewModel.visibleItems.clear()
                    viewModel.activeShelf.value = shelf
                    scope.launch(block = ShelfLoadTask(viewModel, enabled, null))
                }
                Unit
            }
            else -> {
                // Reached for any kind other than 0 to 7.
                val progress = f1 as FloatValueHolder
                val logo = f2 as SplashLogo
                val colors = f3 as SplashColors
                val drawHost = p as DrawHost
                val current = progress.floatValue()
                // With the flag set, the logo is fully opaque; otherwise the first half of
                // progress drives the fade, so 0.25 gives fadeFraction(0.5).
                val alpha = if (enabled) 1.0f else SplashMath.fadeFraction(current / 0.5f)
                // Otherwise the reveal starts only in the second half of progress: 0.25 gives 0
                // and 0.8 gives 0.3.
                val reveal = if (enabled) {
                    logo.revealProgress
                } else {
                    (current - 0.5f).coerceAtLeast(0.0f)
                }
                // The logo is laid out on a 300 x 300 grid, scaled and centered.
                val scale = SizeMath.minDimension(drawHost.size()) / 300.0f
                // The packed size holds the width bits in its high 32 bits and the height bits in
                // its low 32; for 1080 by 1920, scale is 3.6, the scaled side 1080, left 0 and top
                // 420.
                val width = Float.fromBits((drawHost.size() shr 32).toInt())
                val scaledSide = 300.0f * scale
                val left = (width - scaledSide) / 2.0f
                val top = (Float.fromBits((drawHost.size() and 0xffffffffL).toInt()) - scaledSide) / 2.0f
                val drawState = drawHost.drawState()
                val savedSize = drawState.currentSize()
                // This save pairs with the restore in finally, so the translate and scale apply
                // only to the logo drawing.
                drawState.canvas().save()
                try {
                    val transform = drawState.transform as TransformOps
                    transform.translate(left, top)
                    // Scaling is skipped when the factor is exactly 1.
                    if (scale != 1.0f || scale != 1.0f) {
                        transform.scale(scale, scale, 0L)
                    }
                    SplashDrawing.drawLogo(drawHost, logo, reveal, alpha, colors)
                } finally {
                    InlineHelpers.restore(drawState, savedSize)
                }
                Unit
            }
        }
    }
}
