package app.audiobook.ui

import a4.TextAlign
import theme.LoadingDefaults
import app.coroutines.ColorMath
import app.dispatch.ItemScope
import app.lambdas.StateLambda
import app.remote.mapping.Orientation
import app.remote.mapping.ResolvedStreamFlow
import b4.Density
import app.lambdas.BackgroundKt
import app.lambdas.ClickableKt
import e2.Alignment
import e2.ModifierCompanion
import e3.ComposeNodeFactories
import ga.ListUtils
import i0.Arrangement
import i0.BoxLayout
import i0.ColumnKt
import i0.PaddingKt
import i0.SizeModifiers
import i2.ClipModifiers
import app.compose.lambdas.TextKt
import ko.AppContainer
import l2.Color2
import l2.ColorKt
import o1.Composer
import o1.ComposerDefaults
import o1.GestureContext
import o1.Updater
import q0.Corners
import t3.FontFamilies
import t3.FontWeight

/**
 * Composable content for the shelf summary sheet: a drag handle, the shelf name and a line with
 * book count and total duration. Vertical drags move the sheet through scope, and releasing a drag
 * or clicking the handle leads to onClick.
 */
class BookSummaryItem(
    @JvmField val session: Density,
    @JvmField val onClick: () -> Unit,
    @JvmField val state: PlaybackState2,
    @JvmField val cornerRadius: Float,
    @JvmField val scope: GestureContext,
    @JvmField val tint: Long,
    @JvmField val bookInfo: OpenShelf,
    @JvmField val strings: BooksHomeStrings,
) : Function3<ItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: ItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Runs the body only when some parameter may have changed or the composer cannot skip;
        // otherwise the whole group is skipped with its previous output kept.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val modifier = ModifierCompanion.instance
            val paddedModifier = PaddingKt.padding(SizeModifiers.fillMaxWidth(modifier, 1.0f), PaddingKt.defaultPadding)
            val empty = ComposerDefaults.Empty
            // Vertical drag deltas are forwarded to the gesture state
            var onDelta = composer.rememberedValue()
            // The delta lambda depends only on scope, so it is created once and reused across
            // recompositions.
            if (onDelta == empty) {
                onDelta = StateLambda(scope, 26)
                composer.updateRememberedValue(onDelta)
            }
            val dragState = ResolvedStreamFlow.rememberDraggableState(onDelta as Function1<*, *>, composer, 6)
            val dragInputsChanged = composer.changed(session) or composer.changed(onClick)
            var onDragStopped = composer.rememberedValue()
            // Rebuilt when session or onClick change, so the stop handler never calls a stale
            // callback; scope is not checked and stays as first captured.
            if (dragInputsChanged || onDragStopped == empty) {
                onDragStopped = SnapSettleEffect(session, onClick, scope, null)
                composer.updateRememberedValue(onDragStopped)
            }
            val draggableModifier =
                ResolvedStreamFlow.draggable(
                    paddedModifier,
                    dragState,
                    Orientation.Vertical,
                    false,
                    false,
                    null,
                    onDragStopped as Function3<*, *, *, *>,
                    188,
                )
            val layerInputsChanged = composer.changed(state) or composer.changed(cornerRadius)
            var layerBlock = composer.rememberedValue()
            // The layer block reads state and cornerRadius, so a change in either must replace it
            // or the sheet would draw with old values.
            if (layerInputsChanged || layerBlock == empty) {
                layerBlock = SheetLayerBlock(state, cornerRadius, 1)
                composer.updateRememberedValue(layerBlock)
            }
            val layeredModifier = ColorKt.graphicsLayer(draggableModifier, layerBlock as Function1<*, *>)
            val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer, 48)
            val keyHash = composer.compositeKeyHash.hashCode()
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = AppContainer.materialize(layeredModifier, composer)
            val nodeConstructor = ComposeNodeFactories.Constructor
            // Emit the column layout node
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater.set(measurePolicy, ComposeNodeFactories.SetMeasurePolicy, composer)
            Updater.set(localMap, ComposeNodeFactories.SetResolvedCompositionLocals, composer)
            Updater.set(keyHash, ComposeNodeFactories.SetCompositeKeyHash, composer)
            Updater.update(composer, ComposeNodeFactories.ApplyOnDeviceCompositionLocalMap)
            Updater.set(materializedModifier, ComposeNodeFactories.SetModifier, composer)
            // Drag handle
            val handleModifier =
                ClipModifiers.clip(
                    SizeModifiers.size(PaddingKt.padding(modifier, 0.0f, 8f, 0.0f, 0.0f, 13), 36f, 5f),
                    Corners.roundShape,
                )
            // The handle is 36 by 5 with 8 of top padding, filled with tint at 25% alpha, and
            // clicking it calls onClick just like a finished drag.
            BoxLayout.Box(
                ClickableKt.clickable(
                    BackgroundKt.background(handleModifier, Color2.withAlpha(tint, 0.25f), ColorKt.rectangleShape),
                    false,
                    null,
                    null,
                    onClick,
                    15,
                ),
                composer,
                0,
            )
            PaddingKt.Spacer(SizeModifiers.height(modifier, 14f), composer)
            val shelfBooks = bookInfo.books
            val titleFontFamily = LoadingDefaults.fontFamily
            val twentyEightSp = ListUtils.sp(28)
            val fontFamily = FontFamilies.systemDefault
            TextKt.Text(
                bookInfo.name,
                null,
                tint,
                twentyEightSp,
                FontWeight.Bold,
                fontFamily,
                0L,
                TextAlign(3),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                1597440,
                0,
                260906,
            )
            var totalDuration = 0L
            // Books with no duration add zero, so a shelf of only unknown durations gives a total
            // of 0.
            for (book in shelfBooks) {
                totalDuration += book.duration ?: 0L
            }
            val parts = arrayOfNulls<String>(2)
            parts[0] = strings.books(shelfBooks.size)
            // A zero or negative total is dropped so the summary shows only the book count instead
            // of a zero duration.
            val total: Long? = if (totalDuration <= 0L) null else totalDuration
            parts[1] = total?.let { ColorMath.formatDuration(strings, it) }
            // Null parts are removed before joining, giving e.g. "3 books · 5h 20m", or just "3
            // books" when there is no total.
            val summary = listOfNotNull(*parts).joinToString(" · ")
            val summaryColor = Color2.withAlpha(tint, 0.55f)
            val summaryFontFamily = LoadingDefaults.fontFamily
            TextKt.Text(
                summary,
                null,
                summaryColor,
                ListUtils.sp(14),
                null,
                fontFamily,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                24576,
                0,
                261994,
            )
            // Closes the node opened by startReusableNode; skipping it would unbalance the
            // composer's group stack.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
