/*
 * Packs fifteen lambda bodies into one Function3, chosen by caseIndex: 0 to 13 have their own
 * branch and every other index runs the final else branch. Each instance carries two captured
 * values whose types depend on the case. invoke casts them together with its three arguments, so a
 * mismatch throws ClassCastException. Most cases are composable content that read a Composer and
 * an Int of change flags, then either emit nodes and text or skip to the group end. Cases 1 and 11
 * instead return a Modifier2 built from remembered slots, and cases 8 and 9 act on a coroutine
 * callback or a mutex.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "UNUSED_VARIABLE")

package app.splash

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.background.tasks.ActionLambda
import app.ui.ColorSpace2
import app.animation.AnimatedVisibilityScope
import app.home.AnimeCardState
import app.home.AnimeComponents
import app.library.model.AnimeDetails
import app.lambdas.Popups
import app.clip.ClipModifiers
import state.ComposableLambda
import app.actions.SuspendTask
import app.drawing.EmptyStateKind
import app.fonts.FontWeight
import app.fonts.TextAlign
import app.gestures.DragController
import app.geometry.PackedPoint
import app.graphics.Color2
import app.graphics.ColorMap2
import app.hints.EmptyStateLambda
import app.interaction.ClickHandler
import app.anilist.Language
import app.layout.Arrangements
import app.layout.BoxLayout
import app.layout.BoxScopeHolder
import app.layout.BoxWithConstraintsScope
import app.layout.ButtonScope
import app.layout.ColumnLayout
import app.layout.ColumnScope
import app.layout.ComposableScope
import app.layout.FlowRowScope
import app.layout.PaddingKt
import app.layout.SizeModifiers
import app.lazy.ImageResources
import app.log.LazyItemScope
import app.compose.lambdas.IconButton
import app.compose.lambdas.Text
import app.material.Typography
import app.material.TypographyLocals
import app.ui2.ContextMenuColors
import app.ui2.ContextMenuContent
import app.util2.AppContainer
import app.node.ComposeLayoutNode
import app.nodes.NodeHelpers
import app.audiobook.ui.PlaceholderPalette
import app.player.ControlZone
import app.player3.PlayerControls
import app.player3.VolumeController
import app.pointer.SourceManager
import app.manga.reader.ReaderPointerHandler
import app.recommendations.RecommendationsStrings
import callbacks.Composer
import callbacks.ComposerDefaults
import callbacks.ComposerKt
import callbacks.Effect
import callbacks.MutableState
import app.runtime.State
import app.search.SearchState
import app.semantics.TestTags
import app.shapes.RoundedShapes
import app.springs.Function0Holder
import app.springs.SpringDefaults
import app.strip.ThemeColors
import app.text.ListUtils
import app.ui.Alignment
import app.ui.Modifier2
import app.ui.ModifierCompanion
import app.units.Dp
import app.vectors.ImageVector
import com.example.myapplication.domain.recommendations.RecommendationItem
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.callUndeliveredElement
import kotlinx.coroutines.sync.MutexImpl

/** Lambda bodies dispatched by case index. */
class UiLambda(
    @JvmField val caseIndex: Int,
    @JvmField val firstCaptured: Any?,
    @JvmField val secondCaptured: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /** Button content: an icon followed by a label. */
    constructor(icon: ImageVector, label: String) : this(6, label, icon)

    /**
     * Every branch returns Unit except 1 and 11, which return the modifier they build. In the
     * composable branches, first is the receiver scope, second the Composer and third the Int of
     * flags.
     */
    override operator fun invoke(first: Any?, second: Any?, third: Any?): Any? = when (caseIndex) {
        0 -> {
            val s = firstCaptured as String
            val s2 = secondCaptured as String
            val g = first as AnimatedVisibilityScope
            val composer = second as Composer
            val id = third as Int
            // shouldExecute gets bit 0 of the flags and whether bits 0 and 4 differ from the
            // pattern 16. For id = 16 the second value is false; for id = 17 or 0 it is true. When
            // shouldExecute returns false, the branch calls skipToGroupEnd instead of emitting
            // content.
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                // The two captured strings go straight to EmptyStateLambda.render with the fixed
                // flag value 384.
                EmptyStateLambda.render(s, s2, composer, 384)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        1 -> {
            val provider = firstCaptured as Function0<Any?>
            val contentMapper = secondCaptured as Function1<Any?, Any?>
            val modifier = first as Modifier2
            val composer = second as Composer
            // The replace group opened here is closed by endGroup(false) below. The four
            // rememberedValue reads inside it must stay in this order, since each one reads the
            // next remembered slot of this group on every composition.
            composer.startReplaceGroup(759876635)
            var colorState = composer.rememberedValue()
            // The derived state is created only while the slot still holds the empty marker, so a
            // later change of provider does not rebuild it.
            if (colorState === ComposerDefaults.empty) {
                colorState = ComposerKt.derivedState(provider)
                composer.updateRememberedValue(colorState)
            }
            val color = colorState as State
            var animatable = composer.rememberedValue()
            if (animatable === ComposerDefaults.empty) {
                // The animatable starts from a copy of the packed value the derived state holds at
                // creation time.
                val start = PackedPoint((color.value as PackedPoint).packed)
                animatable = ColorSpace2(start, SpringDefaults.spec, PackedPoint(SpringDefaults.threshold), 8)
                composer.updateRememberedValue(animatable)
            }
            val shift = animatable as ColorSpace2
            val shiftChanged = composer.changedInstance(shift)
            var startedValue = composer.rememberedValue()
            // The SuspendTask is rebuilt on the first composition, or whenever the animatable
            // instance differs from the one seen last time.
            if (shiftChanged || startedValue === ComposerDefaults.empty) {
                startedValue = SuspendTask(color, shift, null, 7)
                composer.updateRememberedValue(startedValue)
            }
            // Its key is the constant Unit, so the key itself never changes between compositions.
            Effect.launched(Unit, startedValue as Function2<Any?, Any?, Any?>, composer)
            val normalization = shift.valueState
            val normalizationChanged = composer.changed(normalization)
            var valueProvider = composer.rememberedValue()
            // Function0Holder wraps the animatable's valueState, so contentMapper receives a
            // provider function rather than a plain value.
            if (normalizationChanged || valueProvider === ComposerDefaults.empty) {
                valueProvider = Function0Holder(normalization, 0)
                composer.updateRememberedValue(valueProvider)
            }
            // Whatever contentMapper returns must be a Modifier2, or the cast throws.
            val contentModifier = contentMapper(valueProvider as Function0<Any?>) as Modifier2
            composer.endGroup(false)
            contentModifier
        }
        2 -> {
            val provider = firstCaptured as Function1<Any?, Any?>
            val contentColors = secondCaptured as ContextMenuColors
            val children = first as ComposableScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                var remembered = composer.rememberedValue()
                if (remembered === ComposerDefaults.empty) {
                    remembered = ContextMenuContent()
                    composer.updateRememberedValue(remembered)
                }
                val context = remembered as ContextMenuContent
                // The menu object is remembered once and reused, so its items are cleared before
                // provider refills them. Without the clear, entries from earlier compositions
                // would pile up.
                context.items.clear()
                provider(context)
                context.render(contentColors, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        3 -> {
            val value = firstCaptured as String
            val valueProvider = secondCaptured as MutableState
            val index = first as Function2<Any?, Any?, Any?>
            val instance = second as Composer
            var id = third as Int
            // When bits 1 and 2 are both zero, the flags are filled in from index: 4 if its
            // instance changed, else 2. For third = 0 and a changed index, id becomes 4; 4 and
            // 0x13 is 4, not 18, so the content runs.
            if (id and 6 == 0) {
                id = id or if (instance.changedInstance(index)) 4 else 2
            }
            // With mask 0x13, the second argument is false only when bits 0, 1 and 4 read exactly
            // 18, meaning bits 1 and 4 are set and bit 0 is clear.
            if (instance.shouldExecute(id and 1, id and 0x13 != 18)) {
                val id2 = BoxLayout.measurePolicy(Alignment.topStart, false)
                val count = instance.compoundKeyHash.hashCode()
                val context2 = instance.currentLocals()
                val fn = AppContainer.materialize(ModifierCompanion, instance)
                val constructor = ComposeLayoutNode.nodeFactory
                // A Box node is opened here. On the inserting pass a new node is built from
                // nodeFactory, otherwise the existing one is reused. Measure policy, locals, key
                // hash and modifier are then written in turn, and endGroup(true) closes the node
                // after its children.
                instance.startNode()
                if (instance.inserting) {
                    instance.createNode(constructor)
                } else {
                    instance.useNode()
                }
                ComposerKt.set(id2, ComposeLayoutNode.setMeasurePolicy, instance)
                ComposerKt.set(context2, ComposeLayoutNode.setLocals, instance)
                ComposerKt.set(count, ComposeLayoutNode.setKeyHash, instance)
                ComposerKt.updateKeyHash(instance, ComposeLayoutNode.keyHashUpdater)
                ComposerKt.set(fn, ComposeLayoutNode.setModifier, instance)
                // The placeholder text, black at 40% alpha in the body style, appears only while
                // the state's string is empty. Both branches open a replace group with its own
                // key, so switching between them changes only that group.
                if ((valueProvider.value as String).length == 0) {
                    instance.startReplaceGroup(-1531192799)
                    val value2 = Color2.withAlpha(Color2.black, 0.4f)
                    val style = (instance.consume(TypographyLocals.localTypography) as Typography).bodyStyle
                    Text(value, null, value2, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, style, instance, 384, 0, 131066)
                    instance.endGroup(false)
                } else {
                    instance.startReplaceGroup(-1530867981)
                    instance.endGroup(false)
                }
                // The inner content gets only bits 1 to 3 of the flags, since 0xE masks out bit 0
                // and everything above bit 3.
                index(instance, id and 0xE)
                instance.endGroup(true)
            } else {
                instance.skipToGroupEnd()
            }
            Unit
        }
        4 -> {
            val items = firstCaptured as List<*>
            val dragging = secondCaptured as ComposableLambda
            val scope = first as BoxWithConstraintsScope
            val composer = second as Composer
            var y = third as Int
            if (y and 6 == 0) {
                y = y or if (composer.changed(scope)) 4 else 2
            }
            // Same flag test as in case 3.
            if (composer.shouldExecute(y and 1, y and 0x13 != 18)) {
                // For maxWidth 400 the raw width is 220 and passes unchanged. A maxWidth of 200
                // gives 110, raised to 160, and 500 gives 275, lowered to 240.
                val width = scope.maxWidth() * 0.55f
                // Item width is 55% of the available width, kept between 160 and 240.
                val basePadding = Dp(width).coerceIn(Dp(160f), Dp(240f)).value
                val rect = TestTags.testTag(SizeModifiers.fillMaxWidth(ModifierCompanion, 1.0f), "favorite_collection_strip")
                val res = PaddingKt.paddingValuesDefault(16f, 0.0f, 2)
                val progress = Arrangements.spacedBy(12f)
                // The non-short-circuit or makes all three change checks run on every composition.
                // The row content is rebuilt when the list instance, the lambda or the clamped
                // width changes.
                val changed = composer.changedInstance(items) or composer.changed(dragging) or composer.changedFloat(basePadding)
                var containerScope = composer.rememberedValue()
                if (changed || containerScope === ComposerDefaults.empty) {
                    containerScope = ThemeColors(items, dragging, basePadding, 1)
                    composer.updateRememberedValue(containerScope)
                }
                // The row fills the full width, is tagged favorite_collection_strip and spaces
                // items 12 apart. ThemeColors receives the list, the lambda and the width to fill
                // it.
                ImageResources.lazyRow(rect, null, res, progress, null, null, false, null, containerScope as Function1<Any?, Any?>, composer, 24966, 490)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        5 -> {
            val state = firstCaptured as AnimeCardState
            val detailsState = secondCaptured as AnimeDetails
            val scope = first as FlowRowScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                // One chip is emitted per genre in list order. An empty list emits nothing, and an
                // element that is not a String throws on the cast.
                for (genre in state.genres as Iterable<*>) {
                    val text2 = genre as String
                    // Each chip is clipped to a pill, filled with the details' chip background,
                    // then padded by 8 and 3 before its Box node opens.
                    val mod = Popups.background(ClipModifiers.clip(ModifierCompanion, RoundedShapes.pill), detailsState.chipBackground, ColorMap2.rectangle)
                    val arrangement = PaddingKt.padding(mod, 8f, 3f)
                    val id2 = BoxLayout.measurePolicy(Alignment.topStart, false)
                    val count = composer.compoundKeyHash.hashCode()
                    val context2 = composer.currentLocals()
                    val fn = AppContainer.materialize(arrangement, composer)
                    val constructor = ComposeLayoutNode.nodeFactory
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    ComposerKt.set(id2, ComposeLayoutNode.setMeasurePolicy, composer)
                    ComposerKt.set(context2, ComposeLayoutNode.setLocals, composer)
                    ComposerKt.set(count, ComposeLayoutNode.setKeyHash, composer)
                    ComposerKt.updateKeyHash(composer, ComposeLayoutNode.keyHashUpdater)
                    ComposerKt.set(fn, ComposeLayoutNode.setModifier, composer)
                    val savedSize = ListUtils.sp(11)
                    val value3 = detailsState.chipText
                    val platform2 = FontWeight.medium
                    // The genre text uses the chip text colour, 11 sp and medium weight.
                    // endGroup(true) then closes this chip's node before the next genre.
                    Text(text2, null, value3, savedSize, platform2, TextAlign.brand, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 261930)
                    composer.endGroup(true)
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        6 -> {
            // secondCaptured holds the icon and firstCaptured the label, as the secondary
            // constructor orders them.
            val secondLabel = secondCaptured as ImageVector
            val value = firstCaptured as String
            val scope = first as ButtonScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                // Draws the icon at size 20, then an 8-wide spacer, then the label in semi-bold,
                // in that order within the button scope.
                IconButton.icon(secondLabel, null, SizeModifiers.size(ModifierCompanion, 20f), 0L, composer, 432, 8)
                PaddingKt.spacer(SizeModifiers.width(ModifierCompanion, 8f), composer)
                val value2 = FontWeight.semiBold
                Text(value, null, 0L, 0L, value2, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        7 -> {
            val select = firstCaptured as SearchState
            val state = secondCaptured as MutableState
            val scope = first as LazyItemScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                val mod = SizeModifiers.fillMaxWidth(ModifierCompanion, 1.0f)
                val modifier2 = PaddingKt.paddingSymmetricDefault(mod, 0.0f, 32f, 1)
                // The empty-state content sits centred in a full-width Box with symmetric padding
                // of 0 and 32.
                val id2 = BoxLayout.measurePolicy(Alignment.center, false)
                val count = composer.compoundKeyHash.hashCode()
                val context2 = composer.currentLocals()
                val fn = AppContainer.materialize(modifier2, composer)
                val constructor = ComposeLayoutNode.nodeFactory
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(id2, ComposeLayoutNode.setMeasurePolicy, composer)
                ComposerKt.set(context2, ComposeLayoutNode.setLocals, composer)
                ComposerKt.set(count, ComposeLayoutNode.setKeyHash, composer)
                ComposerKt.updateKeyHash(composer, ComposeLayoutNode.keyHashUpdater)
                ComposerKt.set(fn, ComposeLayoutNode.setModifier, composer)
                val emptyImage = select.emptyIllustration
                // The Russian message is chosen only when the state equals Language.RU. Any other
                // value, including null, gives the English one.
                val voiceover = if (state.value as Language? == Language.RU) {
                    "Попробуй другое название — или поищи на английском."
                } else {
                    "Try another title — or search in a different language."
                }
                val value2 = EmptyStateKind.Search
                // The message, the search illustration and EmptyStateKind.Search go to emptyState
                // with flag 384.
                AnimeComponents.emptyState(emptyImage, voiceover, value2, composer, 384)
                composer.endGroup(true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        8 -> {
            val callback = firstCaptured as Function1<Any?, Unit>
            val cause = first as Throwable?
            val context3 = third as CoroutineContext
            // firstCaptured is the callback and secondCaptured the element handed to
            // callUndeliveredElement, together with the context from the third argument.
            callback.callUndeliveredElement(secondCaptured, context3)
            Unit
        }
        9 -> {
            val mutex = firstCaptured as MutexImpl
            val cause = first as Throwable?
            val context3 = third as CoroutineContext
            // secondCaptured is passed to unlock as the owner token, so it must match the owner
            // the mutex was locked with.
            mutex.unlock(secondCaptured)
            Unit
        }
        10 -> {
            val recommendation = firstCaptured as RecommendationItem
            val strings = secondCaptured as RecommendationsStrings
            val scope = first as AnimatedVisibilityScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                // The label is picked by the kind's ordinal: 0, 1 and 2 map to the primary,
                // secondary and tertiary labels. Any other ordinal throws
                // NoWhenBranchMatchedException.
                val value2 = when (recommendation.kind.ordinal) {
                    0 -> strings.primaryLabel
                    1 -> strings.secondaryLabel
                    2 -> strings.tertiaryLabel
                    else -> throw NoWhenBranchMatchedException()
                }
                val platform2 = ListUtils.sp(11)
                val a4 = Color2.white
                val a5 = FontWeight.semiBold
                // The modifier chain reads inside out: 14 of outer padding, a pill clip, black at
                // 45% alpha behind it, then 10 and 5 of inner padding around the text.
                val modifier2 = PaddingKt.padding(
                    Popups.background(
                        ClipModifiers.clip(PaddingKt.paddingAll(ModifierCompanion, 14f), RoundedShapes.pill),
                        Color2.withAlpha(Color2.black, 0.45f),
                        ColorMap2.rectangle,
                    ),
                    10f,
                    5f,
                )
                // The badge text is white, 11 sp and semi-bold.
                Text(value2, modifier2, a4, platform2, a5, TextAlign.brand, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597824, 0, 261928)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        11 -> {
            val drag = firstCaptured as ActionLambda
            val release = secondCaptured as ClickHandler
            val modifier = first as Modifier2
            val instance = second as Composer
            // Remembered slots in this group are read in a fixed order: coroutine scope, nullable
            // state, disposer, then pointer handler. The group closes with endGroup(false) before
            // the modifier is returned.
            instance.startReplaceGroup(-102778667)
            var scopeValue = instance.rememberedValue()
            if (scopeValue === ComposerDefaults.empty) {
                // The coroutine scope and the state starting at null are each created once and
                // kept for the life of their slot.
                scopeValue = Effect.createScope(EmptyCoroutineContext, instance)
                instance.updateRememberedValue(scopeValue)
            }
            val ct = scopeValue as CoroutineScope
            var stateValue = instance.rememberedValue()
            if (stateValue === ComposerDefaults.empty) {
                stateValue = ComposerKt.mutableState(null)
                instance.updateRememberedValue(stateValue)
            }
            val state = stateValue as MutableState
            val action = ComposerKt.updatedState(drag, instance)
            val releaseChanged = instance.changed(release)
            var disposer = instance.rememberedValue()
            // A new DragController is built whenever release changes and is handed to the
            // disposable effect keyed on release.
            if (releaseChanged || disposer === ComposerDefaults.empty) {
                disposer = DragController(0, state, release)
                instance.updateRememberedValue(disposer)
            }
            Effect.disposable(release, disposer as Function1<Any?, Any?>, instance)
            // All three checks run because or does not short-circuit. The ReaderPointerHandler is
            // rebuilt when the scope instance, release or the updated drag state changes.
            val changed = instance.changedInstance(ct) or instance.changed(release) or instance.changed(action)
            var handler = instance.rememberedValue()
            if (changed || handler === ComposerDefaults.empty) {
                handler = ReaderPointerHandler(ct, state, release, action)
                instance.updateRememberedValue(handler)
            }
            // The returned modifier is pointerInput on ModifierCompanion, with release and that
            // handler.
            val oOut = SourceManager.pointerInput(ModifierCompanion, release, handler as PointerInputEventHandler)
            instance.endGroup(false)
            oOut
        }
        12 -> {
            val value = firstCaptured as String
            val valueProvider = secondCaptured as ComposableLambda
            val scope = first as ColumnScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                // Two nodes nest here: an outer column, centred horizontally and stacked from the
                // top, and inside it a Box 28 high with centred content that holds valueProvider's
                // output.
                val id2 = ColumnLayout.measurePolicy(Arrangements.top, Alignment.centerHorizontally, composer, 48)
                val count = composer.compoundKeyHash.hashCode()
                val context2 = composer.currentLocals()
                val fn = AppContainer.materialize(ModifierCompanion, composer)
                val constructor = ComposeLayoutNode.nodeFactory
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(id2, ComposeLayoutNode.setMeasurePolicy, composer)
                ComposerKt.set(context2, ComposeLayoutNode.setLocals, composer)
                ComposerKt.set(count, ComposeLayoutNode.setKeyHash, composer)
                ComposerKt.updateKeyHash(composer, ComposeLayoutNode.keyHashUpdater)
                ComposerKt.set(fn, ComposeLayoutNode.setModifier, composer)
                val groupId = SizeModifiers.height(ModifierCompanion, 28f)
                val id3 = BoxLayout.measurePolicy(Alignment.center, false)
                val count2 = composer.compoundKeyHash.hashCode()
                val context3 = composer.currentLocals()
                val fn2 = AppContainer.materialize(groupId, composer)
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(id3, ComposeLayoutNode.setMeasurePolicy, composer)
                ComposerKt.set(context3, ComposeLayoutNode.setLocals, composer)
                // The inner Box writes its key hash through NodeHelpers.setKeyHash instead of the
                // separate set and updateKeyHash calls used for the outer node.
                NodeHelpers.setKeyHash(count2, composer, ComposeLayoutNode.setKeyHash, composer, ComposeLayoutNode.keyHashUpdater)
                ComposerKt.set(fn2, ComposeLayoutNode.setModifier, composer)
                valueProvider.invoke(composer, 0)
                // Closes the inner Box. The spacer and text that follow belong to the outer
                // column, which endGroup(true) closes after the text.
                composer.endGroup(true)
                PaddingKt.spacer(SizeModifiers.height(ModifierCompanion, 6f), composer)
                val value3 = Color2.withAlpha(Color2.white, 0.78f)
                val platform2 = ListUtils.sp(12)
                // The caption is white at 78% alpha in 12 sp.
                Text(value, null, value3, platform2, null, TextAlign.brand, 0L, null, 0L, 0, false, 1, 0, null, null, composer, 24960, 24576, 245610)
                composer.endGroup(true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        13 -> {
            val state = firstCaptured as VolumeController
            val provider3 = secondCaptured as MutableState
            val scope = first as AnimatedVisibilityScope
            val composer = second as Composer
            val id = third as Int
            if (composer.shouldExecute(id and 1, id and 0x11 != 16)) {
                // The zone from activeZone wins, and the state's value is used only when it is
                // null. If that value is null too, the cast throws.
                val zone = state.activeZone() ?: provider3.value as ControlZone
                // Zone ordinal 0 reads firstValue and 1 reads secondValue; any other ordinal
                // throws NoWhenBranchMatchedException.
                val progress = when (zone.ordinal) {
                    0 -> state.firstValue.current()
                    1 -> state.secondValue.current()
                    else -> throw NoWhenBranchMatchedException()
                }
                PlayerControls.zoneOverlay(zone, progress, null, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        else -> {
            // Any caseIndex outside 0 to 13 lands here, including negative ones.
            val name = firstCaptured as String
            val artwork = secondCaptured as PlaceholderPalette
            val item = first as BoxWithConstraintsScope
            val composer = second as Composer
            var y = third as Int
            if (y and 6 == 0) {
                y = y or if (composer.changed(item)) 4 else 2
            }
            if (composer.shouldExecute(y and 1, y and 0x13 != 18)) {
                val value = artwork.textColor
                val y3 = FontWeight.bold
                // Font size and line height scale with the available width.
                val color2 = ListUtils.textUnit(4294967296L, item.maxWidth() * 0.105f)
                // For maxWidth 300, the font size value above is 31.5 and this one is 37.5.
                val platform2 = ListUtils.textUnit(4294967296L, item.maxWidth() * 0.125f)
                // The text is aligned to the bottom start of the box, with padding values of 16%
                // of width, 0, 8% of width and 10% of height. For a 300 by 200 box that is 48, 0,
                // 24 and 20.
                val modifier2 = PaddingKt.paddingSidesDefault(
                    BoxScopeHolder.instance.align(ModifierCompanion, Alignment.bottomStart),
                    item.maxWidth() * 0.16f,
                    0.0f,
                    item.maxWidth() * 0.08f,
                    item.maxHeight() * 0.1f,
                    2,
                )
                // The title uses the artwork palette's text colour in bold.
                Text(name, modifier2, value, color2, y3, TextAlign.brand, 0L, null, platform2, 2, false, 3, 0, null, null, composer, 1572864, 24960, 239400)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
