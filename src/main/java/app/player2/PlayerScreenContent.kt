/*
 * Composes the player screen inside a box scope. It works out the card's pixel size and the edges
 * the card may reach from the constraints, the density and the system bar insets. It then
 * remembers one AnimatableValue holding the card's offset and one pinned flag, and the bounds
 * effect and the drag, fling and snap handlers all share these. The root box is clipped to the
 * card shape by the expansion progress in modifier. Inside it sit a blur source holding the cover
 * backdrop, then the mini player and the full player, each shown by its own derived state. A
 * sibling box at z-index 2 hosts the dialog while progressState holds a value.
 */
package app.player2

import android.content.Context
import android.view.View
import app.activity.PendingRequest
import app.animation.AnimatableValue
import app.ui.AnimationSpecs
import app.animation.Converters
import app.blur.BlurEffects
import app.common.ProgressCheck
import app.common.ProgressLayer
import app.compose.ModifierTools
import app.draw.DrawModifiers
import app.geometry.PackedOffset
import app.gestures.DragDeltaHandler
import app.gestures.DragOrientation
import app.gestures.Dragging
import app.graphics.ShapeOutline
import app.helpers.ComposeHelpers
import app.lambdas.ComposableLambdas
import app.layering.LayerOrder
import app.layout.BoxLayout
import app.layout.ConstraintsScope
import app.layout.InsetsHolder
import app.layout.OffsetModifiers
import app.layout.SizeModifiers
import app.library.AudiobookRepository
import app.library.CoverStore
import app.library.LibraryStore
import app.narration.NarrationSelectHandler
import app.navigation.OpenBookAction
import app.node.NodeOps
import app.platform.LocalValues
import playback.PlaybackLoader
import app.restriction.SourceAggregator
import app.runtime.CompositionHost
import app.runtime.Effects
import app.runtime.MutableStateValue
import app.runtime.RememberMarker
import app.runtime.StateFunctions
import app.runtime.StateValue
import app.ui.Alignments
import app.ui.BaseModifier
import app.unit.DpValue
import app.unit.ScreenDensity
import com.example.myapplication.audiobooks.chapters.RecoveredChapters
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the player screen: blurred backdrop, the draggable mini player card,
 * the full player and the dialog overlay.
 */
class PlayerScreenContent(
    val modifier: AnimatableValue,
    val title: PlayingBook,
    val player: PlayerViewModel,
    val sheetState: CornerDragAnimation,
    val view: View,
    val scope: CoroutineScope,
    val chapters: RecoveredChapters?,
    val hasSelection: Boolean,
    val cover: PlayingBook,
    playingState: MutableStateValue,
    val chapterCallback: LibraryStore,
    val narrationOptions: List<*>,
    val bookDetails: SourceAggregator,
    val listState: AnimationSpecs,
    val navigationCallback: AudiobookRepository,
    val sleepTimerState: MutableStateValue,
    chaptersState: MutableStateValue,
    val progressState: MutableStateValue,
    val speedState: MutableStateValue,
    val volumeState: MutableStateValue,
    val uiState: PlaybackLoader,
    val bookTitle: String,
    val context: Context,
    val dialogCallback: CoverStore,
    val fragmentManager: PendingRequest,
    val settings: ActionLambda2,
    downloadState: MutableStateValue,
    val resetState: MutableStateValue,
) : (ConstraintsScope, CompositionHost, Int) -> Unit {
    /**
     * Constructor states are kept as read-only StateValue views. This class only reads their
     * values and hands the objects on to the handlers and DialogContent.
     */
    val playingState: StateValue = playingState
    val chaptersState: StateValue = chaptersState
    val downloadState: StateValue = downloadState

    /**
     * Composable body. Every remembered slot and every node group is read in the same order on
     * each pass, so steps must not be reordered or made conditional without moving their slots
     * along with them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(boxScope: ConstraintsScope, composer: CompositionHost, changed: Int) {
        var flags = changed
        // When the caller left bits 2 and 4 clear, the composer compares boxScope and records the
        // answer: 4 means changed, 2 means unchanged.
        if ((flags and 6) == 0) {
            flags = flags or if (composer.changed(boxScope)) 4 else 2
        }
        // The body runs unless masking with 0x13 gives 18, which means bit 1 is clear, bit 2
        // (boxScope unchanged) is set and bit 16 is set.
        if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
            // The density from the composition locals converts each dp size below to pixels, so
            // all bounds and offsets are in pixels.
            val density = composer.consume(LocalValues.density) as ScreenDensity
            // The card is 32 dp narrower than the box but never wider than ArtworkSize. On a 360
            // dp box it is 328 dp unless ArtworkSize is smaller. It stays in dp here because the
            // mini card's size modifier takes dp.
            val cardWidthDp = minOf(DpValue(boxScope.maxWidth() - 32), DpValue(ArtworkSize)).value
            val cardWidth = density.toPx(cardWidthDp)
            // The card height in pixels also feeds cornerRadius, maxTop and the drag, fling and
            // layer handlers.
            val cardHeight = density.toPx(ToolbarHeight)
            val edgeDp = 16f
            val edgePadding = density.toPx(edgeDp)
            val insetDp = GlobalBoundsPadding.current()
            // This value is already in pixels, so it is added after the dp-to-px conversion.
            val navigationBottom = InsetsHolder.current(composer).navigationBars.insets().bottom
            // space kept free below the card: the inset plus a small gap, or the edge padding without an inset
            val bottomReserve =
                density.toPx(if (DpValue.compare(insetDp, 0f) > 0) 10 + insetDp else edgeDp) + navigationBottom
            // Top limit handed to the drag, fling and snap handlers: the status bar height plus
            // the 16 dp edge padding, in pixels.
            val topReserve = InsetsHolder.current(composer).statusBars.insets().top + edgePadding
            val screenWidth = density.toPx(boxScope.maxWidth())
            val screenHeight = density.toPx(boxScope.maxHeight())
            // Right-most x the card may take. It is floored at edgePadding, so a card wider than
            // the free space still keeps the left margin. Example at density 2: a 720 px box with
            // a 656 px card and 32 px padding gives 32 px, equal to the floor.
            var maxLeft = screenWidth - cardWidth - edgePadding
            if (maxLeft < edgePadding) {
                maxLeft = edgePadding
            }
            // Lowest y the card may take, also floored at edgePadding. Example: a 1600 px box, a
            // 128 px card and a 100 px bottom reserve give 1372 px.
            var maxTop = screenHeight - cardHeight - bottomReserve
            if (maxTop < edgePadding) {
                maxTop = edgePadding
            }
            // Kotlin's or on Booleans does not short-circuit, so both comparisons always run and
            // keep their composer slots in step. Every changed chain below relies on this.
            val viewportChanged = composer.changedFloat(screenWidth) or composer.changedFloat(screenHeight)
            var offsetValue = composer.rememberedValue()
            val empty = RememberMarker.EMPTY
            // A change in viewport size discards the remembered offset, so the card returns to its
            // starting corner even if it had been dragged elsewhere.
            if (viewportChanged || offsetValue === empty) {
                // the card starts in the bottom-end corner; x goes in the high 32 bits, y in the low 32 bits
                val packed = (java.lang.Float.floatToRawIntBits(maxTop).toLong() and 0xffffffffL) or
                    (java.lang.Float.floatToRawIntBits(maxLeft).toLong() shl 32)
                // This AnimatableValue is the single card position. The layer blocks read it, and
                // the bounds effect and the gesture handlers move it.
                offsetValue = AnimatableValue(PackedOffset(packed), Converters.offset, null, 12)
                composer.updateRememberedValue(offsetValue)
            }
            // The cast holds because this slot is only ever filled with the AnimatableValue built
            // just above.
            val cardOffset = offsetValue as AnimatableValue
            val cornerRadius = cardHeight / 2.0f
            var pinnedValue = composer.rememberedValue()
            // Remembered once with no keys, so it survives the viewport changes that replace the
            // offset. It starts as true and is shared by the bounds effect, the fling handler and
            // the snap handler.
            if (pinnedValue === empty) {
                pinnedValue = StateFunctions.mutableState(true)
                composer.updateRememberedValue(pinnedValue)
            }
            val cornerPinned = pinnedValue as MutableStateValue
            val boundsChanged = composer.changedInstance(cardOffset) or composer.changedFloat(maxTop) or
                composer.changedFloat(edgePadding) or composer.changedFloat(maxLeft)
            var boundsEffect = composer.rememberedValue()
            // Rebuilt whenever the offset instance or any bound changes, so the effect block
            // always captures the current limits.
            if (boundsChanged || boundsEffect === empty) {
                boundsEffect = KeepInBoundsEffect(cardOffset, maxTop, edgePadding, maxLeft, cornerPinned, null)
                composer.updateRememberedValue(boundsEffect)
            }
            // maxTop is the only key argument passed to Effects.launched. The block itself is
            // whichever one was remembered above.
            Effects.launched(maxTop, boundsEffect as Function2<*, *, *>, composer)
            // This blur state is later passed to FullPlayer. The inner box below is its source.
            val blurState = BlurEffects.rememberState(null, composer, 0, 3)
            val fillMaxSize = SizeModifiers.fillMaxSize
            val layerChanged = composer.changedInstance(modifier) or composer.changedInstance(cardOffset) or
                composer.changedFloat(cardWidth) or composer.changedFloat(screenWidth) or
                composer.changedFloat(cardHeight) or composer.changedFloat(screenHeight) or
                composer.changedFloat(cornerRadius)
            var layerBlock = composer.rememberedValue()
            // Mode 0 handler for the whole root. Its corner radius is cardHeight / 2, for example
            // 64 px for a 128 px card, at the inset end of the blend, and it is rebuilt when
            // modifier, the offset or any size changes.
            if (layerChanged || layerBlock === empty) {
                layerBlock = PlayerAnimationHandler(
                    modifier, cornerRadius, cardOffset, cardWidth, screenWidth, cardHeight, screenHeight
                )
                composer.updateRememberedValue(layerBlock)
            }
            // Root modifier: full size, plus the mode 0 handler as its graphics layer block.
            val rootModifier = ShapeOutline.graphicsLayer(fillMaxSize, layerBlock as (Any?) -> Unit)
            val topStart = Alignments.topStart
            val rootPolicy = BoxLayout.measurePolicy(topStart, false)
            val rootKeyHash = composer.compoundKeyHash.hashCode()
            val rootLocals = composer.currentLocalMap()
            val rootMaterialized = ModifierTools.materialize(rootModifier, composer)
            val nodeFactory = NodeOps.constructor
            // Emits the root layout node. A new node is created while inserting, and the existing
            // one is reused otherwise. Then the policy, locals, key hash and modifier are written
            // in this order. The node stays open until after the full player.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeOps.setMeasurePolicy
            StateFunctions.update(rootPolicy, setMeasurePolicy, composer)
            val setLocalMap = NodeOps.setLocalMap
            StateFunctions.update(rootLocals, setLocalMap, composer)
            val setKeyHash = NodeOps.setKeyHash
            StateFunctions.update(rootKeyHash, setKeyHash, composer)
            val applyKeyHash = NodeOps.applyKeyHash
            StateFunctions.applyKeyHash(composer, applyKeyHash)
            val setModifier = NodeOps.setModifier
            StateFunctions.update(rootMaterialized, setModifier, composer)
            // Inner box whose content is recorded into blurState as the blur source. It holds the
            // cover backdrop and the draw layer and closes right after them.
            val blurSourceModifier = BlurEffects.source(fillMaxSize, blurState)
            val innerPolicy = BoxLayout.measurePolicy(topStart, false)
            val innerKeyHash = composer.compoundKeyHash.hashCode()
            val innerLocals = composer.currentLocalMap()
            val innerMaterialized = ModifierTools.materialize(blurSourceModifier, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            StateFunctions.update(innerPolicy, setMeasurePolicy, composer)
            StateFunctions.update(innerLocals, setLocalMap, composer)
            // Same four writes as the root node, except that the key hash is set and applied in
            // one helper call.
            ComposeHelpers.setKeyHash(innerKeyHash, composer, setKeyHash, composer, applyKeyHash)
            StateFunctions.update(innerMaterialized, setModifier, composer)
            // The artwork URL is read on every pass and passed straight to CoverBackdrop without
            // being remembered.
            val artworkUrl = title.artworkUrl()
            val backdropChanged = composer.changedInstance(cardOffset) or composer.changedFloat(cardWidth) or
                composer.changedFloat(screenWidth) or composer.changedFloat(cardHeight) or
                composer.changedFloat(screenHeight) or composer.changedInstance(modifier)
            var backdropLayer = composer.rememberedValue()
            if (backdropChanged || backdropLayer === empty) {
                // The CardLayerBlock instances differ only in their last argument: 0 here for the
                // backdrop layer, 1 for the draw box and 2 for the mini card offset. All three are
                // rebuilt on the same keys.
                backdropLayer = CardLayerBlock(modifier, cardOffset, cardWidth, screenWidth, cardHeight, screenHeight, 0)
                composer.updateRememberedValue(backdropLayer)
            }
            CoverBackdrop(
                artworkUrl, ShapeOutline.graphicsLayer(fillMaxSize, backdropLayer as (Any?) -> Unit), composer, 0
            )
            val drawChanged = composer.changedInstance(cardOffset) or composer.changedFloat(cardWidth) or
                composer.changedFloat(screenWidth) or composer.changedFloat(cardHeight) or
                composer.changedFloat(screenHeight) or composer.changedInstance(modifier)
            var drawBlock = composer.rememberedValue()
            if (drawChanged || drawBlock === empty) {
                drawBlock = CardLayerBlock(modifier, cardOffset, cardWidth, screenWidth, cardHeight, screenHeight, 1)
                composer.updateRememberedValue(drawBlock)
            }
            // A full-size box whose only content is what drawBlock draws.
            BoxLayout.box(DrawModifiers.draw(fillMaxSize, drawBlock as (Any?) -> Unit), composer, 0)
            // Closes the blur source box. The players below lie outside the blur source but still
            // inside the root.
            composer.end(true)
            var miniState = composer.rememberedValue()
            if (miniState === empty) {
                // Derived state created once, without keys, from modifier. Its Boolean value
                // decides whether the mini player is composed.
                miniState = StateFunctions.derived(ProgressCheck(modifier, 10))
                composer.updateRememberedValue(miniState)
            }
            // The derived value must be a Boolean; any other value makes this cast throw.
            val showMiniPlayer = (miniState as StateValue).value as Boolean
            if (showMiniPlayer) {
                // Each branch opens a replace group with its own key, and the other branch opens
                // an empty one. Switching between showing and hiding therefore replaces the
                // content instead of reusing its slots.
                composer.startReplaceGroup(-642807949)
                val closeChanged = composer.changedInstance(view) or composer.changed(player)
                var closeRef = composer.rememberedValue()
                if (closeChanged || closeRef === empty) {
                    // Built from view and player only, and rebuilt when either one changes.
                    closeRef = StopPlaybackRef(view, player)
                    composer.updateRememberedValue(closeRef)
                }
                val onClose = closeRef as () -> Unit
                val expandChanged = composer.changedInstance(scope) or composer.changedInstance(modifier)
                var expandAction = composer.rememberedValue()
                if (expandChanged || expandAction === empty) {
                    // The last argument is 1 here and 0 for the full player's collapse action.
                    // Both actions get the same scope, sleepTimerState and modifier.
                    expandAction = TogglePlayerAction(scope, sleepTimerState, modifier, 1)
                    composer.updateRememberedValue(expandAction)
                }
                val onExpand = expandAction as () -> Unit
                val dragChanged = composer.changedInstance(scope) or composer.changedInstance(cardOffset) or
                    composer.changedFloat(edgePadding) or composer.changedFloat(maxLeft) or
                    composer.changedFloat(topReserve) or composer.changedFloat(maxTop) or
                    composer.changedFloat(cardHeight)
                var dragHandler = composer.rememberedValue()
                if (dragChanged || dragHandler === empty) {
                    // Mode 1 handler: each drag delta launches an OffsetDragEffect on cardOffset
                    // with edgePadding, maxLeft, topReserve, maxTop and cardHeight.
                    dragHandler = PlayerAnimationHandler(
                        scope, cardOffset, edgePadding, maxLeft, topReserve, maxTop, cardHeight
                    )
                    composer.updateRememberedValue(dragHandler)
                }
                val onDrag = dragHandler as (Any?) -> Unit
                val flingChanged = composer.changedInstance(cardOffset) or composer.changedFloat(maxTop) or
                    composer.changedFloat(cardHeight) or composer.changedInstance(scope) or
                    composer.changedFloat(screenHeight) or composer.changedInstance(view) or
                    composer.changed(player) or composer.changedFloat(maxLeft) or
                    composer.changedFloat(edgePadding) or composer.changedFloat(topReserve) or
                    composer.changedFloat(cardWidth) or composer.changedFloat(screenWidth)
                var flingHandler = composer.rememberedValue()
                if (flingChanged || flingHandler === empty) {
                    // Rebuilt when any of its twelve keys changes. cornerPinned is not among the
                    // keys; its instance is remembered once and never replaced.
                    flingHandler = FlingDismissLambda(
                        cardOffset, maxTop, cardHeight, cardWidth, screenWidth, screenHeight, scope, maxLeft,
                        view, player, cornerPinned, edgePadding, topReserve
                    )
                    composer.updateRememberedValue(flingHandler)
                }
                val onDragEnd = flingHandler as (Any?) -> Unit
                val snapChanged = composer.changedInstance(scope) or composer.changedInstance(cardOffset) or
                    composer.changedFloat(edgePadding) or composer.changedFloat(maxLeft) or
                    composer.changedFloat(topReserve) or composer.changedFloat(maxTop)
                var snapRef = composer.rememberedValue()
                if (snapChanged || snapRef === empty) {
                    // Receives two arguments from MiniPlayer. It works on the same offset and
                    // cornerPinned flag as the fling handler and gets the same limits as the drag
                    // handler, except cardHeight.
                    snapRef = SnapToCornerReference(
                        scope, cornerPinned, cardOffset, edgePadding, maxLeft, topReserve, maxTop
                    )
                    composer.updateRememberedValue(snapRef)
                }
                val onSnap = snapRef as (Any?, Any?) -> Unit
                val offsetChanged = composer.changedInstance(cardOffset) or composer.changedFloat(cardWidth) or
                    composer.changedFloat(screenWidth) or composer.changedFloat(cardHeight) or
                    composer.changedFloat(screenHeight) or composer.changedInstance(modifier)
                var offsetBlock = composer.rememberedValue()
                if (offsetChanged || offsetBlock === empty) {
                    val block = CardLayerBlock(modifier, cardOffset, cardWidth, screenWidth, cardHeight, screenHeight, 2)
                    composer.updateRememberedValue(block)
                    offsetBlock = block
                }
                // The mini card is sized cardWidthDp by ToolbarHeight, in dp, which matches the
                // pixel sizes used for the bounds. It is placed by the mode 2 block's offset.
                val miniModifier = SizeModifiers.size(
                    OffsetModifiers.offset(BaseModifier.instance, offsetBlock as (Any?) -> Any?),
                    cardWidthDp,
                    ToolbarHeight
                )
                val miniLayerChanged = composer.changedInstance(cardOffset) or composer.changedFloat(maxTop) or
                    composer.changedFloat(cardHeight) or composer.changedInstance(modifier)
                var miniLayer = composer.rememberedValue()
                if (miniLayerChanged || miniLayer === empty) {
                    // Layer for the mini card, built from the offset, maxTop, cardHeight and
                    // modifier, and rebuilt when any of them changes.
                    miniLayer = MiniCardLayerBlock(cardOffset, maxTop, cardHeight, modifier)
                    composer.updateRememberedValue(miniLayer)
                }
                MiniPlayer(
                    title, player, sheetState, onClose, onExpand, onDrag, onDragEnd, onSnap,
                    ShapeOutline.graphicsLayer(miniModifier, miniLayer as (Any?) -> Unit), composer, 512
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(-640860963)
                composer.end(false)
            }
            var fullState = composer.rememberedValue()
            if (fullState === empty) {
                // Second derived state, built like the mini one but with 11. Its value decides
                // whether the full player is composed, independently of the mini player's state.
                fullState = StateFunctions.derived(ProgressCheck(modifier, 11))
                composer.updateRememberedValue(fullState)
            }
            val showFullPlayer = (fullState as StateValue).value as Boolean
            if (showFullPlayer) {
                composer.startReplaceGroup(-640637887)
                // Both values are cast without checks: playingState must hold a Boolean and
                // chaptersState a list, or the cast throws.
                val playing = playingState.value as Boolean
                val chapterList = chaptersState.value as List<*>
                // Zero unless the chapters are loaded. Null, loading or failed all give 0, while a
                // loaded list of 12 chapters gives 12.
                val chapterCount = chapters?.takeIf { !(it.isLoading || it.isFailed) }?.chapters?.size ?: 0
                val fullLayerChanged = composer.changedInstance(modifier)
                var fullLayer = composer.rememberedValue()
                if (fullLayerChanged || fullLayer === empty) {
                    fullLayer = ProgressLayer(modifier, 10)
                    composer.updateRememberedValue(fullLayer)
                }
                val fullModifier = ShapeOutline.graphicsLayer(fillMaxSize, fullLayer as (Any?) -> Unit)
                val orientation = DragOrientation.Vertical
                // Dragging the full player is off without a selection and while progressState
                // holds a value, which is also when the dialog overlay below is shown.
                val dragEnabled = hasSelection && progressState.value == null
                val deltaChanged = composer.changedInstance(scope) or composer.changedInstance(modifier) or
                    composer.changedFloat(screenHeight)
                var deltaHandler = composer.rememberedValue()
                if (deltaChanged || deltaHandler === empty) {
                    // Handles vertical drag deltas using scope, modifier and screenHeight.
                    // Dragging.rememberState wraps it.
                    deltaHandler = DragDeltaHandler(scope, modifier, screenHeight, 6)
                    composer.updateRememberedValue(deltaHandler)
                }
                val dragState = Dragging.rememberState(deltaHandler as (Any?) -> Unit, composer, 0)
                val stopChanged = composer.changed(density) or composer.changedInstance(modifier) or
                    composer.changedInstance(scope)
                var stopHandler = composer.rememberedValue()
                if (stopChanged || stopHandler === empty) {
                    // Called when a drag stops. It takes the density, so it is also rebuilt when
                    // the density changes.
                    stopHandler = DragStopHandler(density, modifier, scope, sleepTimerState, null)
                    composer.updateRememberedValue(stopHandler)
                }
                // Built on top of fullModifier, so the drag area is the same full-size layer that
                // ProgressLayer shapes.
                val draggableModifier = Dragging.draggable(
                    fullModifier, dragState, orientation, dragEnabled, false, null,
                    stopHandler as Function3<*, *, *, *>, 184
                )
                val collapseChanged = composer.changedInstance(scope) or composer.changedInstance(modifier)
                var collapseAction = composer.rememberedValue()
                if (collapseChanged || collapseAction === empty) {
                    collapseAction = TogglePlayerAction(scope, sleepTimerState, modifier, 0)
                    composer.updateRememberedValue(collapseAction)
                }
                val onCollapse = collapseAction as () -> Unit
                val toggleChanged = composer.changedInstance(cover) or composer.changedInstance(view) or
                    composer.changed(playingState) or composer.changedInstance(scope) or
                    composer.changedInstance(chapterCallback)
                var toggleRef = composer.rememberedValue()
                if (toggleChanged || toggleRef === empty) {
                    // CollapseSheetRef is the function passed to FullPlayer as the play toggle. It
                    // is keyed on playingState by equality and on the other arguments by instance.
                    toggleRef = CollapseSheetRef(cover, view, scope, playingState, chapterCallback)
                    composer.updateRememberedValue(toggleRef)
                }
                val onTogglePlay = toggleRef as () -> Unit
                val narrationChanged = composer.changedInstance(scope) or composer.changedInstance(cover) or
                    composer.changedInstance(narrationOptions) or composer.changedInstance(bookDetails) or
                    composer.changedInstance(listState)
                var narrationHandler = composer.rememberedValue()
                if (narrationChanged || narrationHandler === empty) {
                    // Keyed on scope, cover, narrationOptions, bookDetails and listState. The
                    // three state objects it also receives are not keys.
                    narrationHandler = NarrationSelectHandler(
                        scope, speedState, volumeState, cover, narrationOptions, bookDetails, listState, progressState
                    )
                    composer.updateRememberedValue(narrationHandler)
                }
                val onNarration = narrationHandler as (Any?) -> Unit
                val openChanged = composer.changedInstance(cover) or composer.changed(player) or
                    composer.changedInstance(view) or composer.changedInstance(scope) or
                    composer.changedInstance(navigationCallback)
                var openAction = composer.rememberedValue()
                if (openChanged || openAction === empty) {
                    // Rebuilt when cover, player, view, scope or navigationCallback changes, and
                    // passed to FullPlayer as a no-argument action.
                    openAction = OpenBookAction(cover, player, view, scope, navigationCallback)
                    composer.updateRememberedValue(openAction)
                }
                // Receives blurState from the backdrop above, the draggable modifier as its root,
                // and the chapter count from the loaded chapters.
                FullPlayer(
                    title, player, sheetState, blurState, playing, hasSelection, onCollapse, onTogglePlay,
                    onNarration, chapterList, chapterCount, openAction as () -> Unit, draggableModifier, composer, 512
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(-637890915)
                composer.end(false)
            }
            // Closes the root node. The overlay that follows is a sibling of the root inside
            // boxScope.
            composer.end(true)
            // The dialog overlay is composed only while progressState holds a non-null value.
            if (progressState.value != null) {
                composer.startReplaceGroup(1200905102)
                // z-index 2 draws the overlay above the root box that holds both players.
                val overlayModifier = LayerOrder.zIndex(fillMaxSize, 2.0f)
                val overlayPolicy = BoxLayout.measurePolicy(topStart, false)
                val overlayKeyHash = composer.compoundKeyHash.hashCode()
                val overlayLocals = composer.currentLocalMap()
                val overlayMaterialized = ModifierTools.materialize(overlayModifier, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                StateFunctions.update(overlayPolicy, setMeasurePolicy, composer)
                StateFunctions.update(overlayLocals, setLocalMap, composer)
                ComposeHelpers.setKeyHash(overlayKeyHash, composer, setKeyHash, composer, applyKeyHash)
                StateFunctions.update(overlayMaterialized, setModifier, composer)
                val dismissChanged = composer.changedInstance(listState)
                var dismissRef = composer.rememberedValue()
                if (dismissChanged || dismissRef === empty) {
                    // Dismissal gets only listState, the same object passed as the host's first
                    // argument.
                    dismissRef = DismissDialogRef(listState)
                    composer.updateRememberedValue(dismissRef)
                }
                val onDismiss = dismissRef as () -> Unit
                PlayerDialogHost(
                    listState,
                    onDismiss,
                    ComposableLambdas.remember(
                        -1678900594,
                        DialogContent(
                            player, sheetState, listState, scope, uiState, cover, view, playingState,
                            chapterCallback, bookTitle, context, dialogCallback, fragmentManager, settings,
                            navigationCallback, progressState, chaptersState, speedState, downloadState, resetState
                        ),
                        composer
                    ),
                    composer,
                    384
                )
                // Closes the overlay node, then its replace group, in the reverse order from the
                // one they were opened in.
                composer.end(true)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1204215747)
                composer.end(false)
            }
        } else {
            // Nothing relevant changed, so the previous output and all remembered values are kept
            // as they are.
            composer.skipToGroupEnd()
        }
    }
}
