/*
 * Dispatches two-argument calls to one of 29 behaviours chosen by a case index fixed at
 * construction, using two captured values plus the two call arguments. Most cases emit UI through
 * a Composer: some forward straight to a composable with fixed change flags, and others first
 * check the change bits and skip their group when nothing needs redrawing. The other cases update
 * drag, scroll and slider positions held in float holders or pointer state, toggle tag filters
 * with a limit of three, record and undo recommendation verdicts, build API and proxy URLs, fill a
 * text-selection context menu, or split a grid's width into columns. Captured values and arguments
 * are cast unchecked, so a caller must pair each index with values of the types that case expects.
 */
package theme

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.media.session.b_2
import android.text.TextUtils
import android.view.View
import android.view.textclassifier.TextClassification
import callbacks.IndexCallback
import app.cardmenu.CardMenuTarget
import checks.Preconditions
import clicks.Clickables
import clipboard.CopyTextLambda
import com.example.myapplication.domain.recommendations.RecommendationItem
import com.example.myapplication.manga.domain.MangaItem
import content.ContentModel
import content.ContentRenderer
import details.DetailItem
import drag.DragDeltaCoroutine
import feedback.HapticType
import font.FontFamilies
import font.FontWeights
import gestures.DeltaConsumer
import gestures.ScrollCallback
import app.compose.lambdas.ColorValues
import graphics.SolidColor
import grid.FixedColumns
import haptics.Haptics
import icons.CachedIcons
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import lambdas.ComposableLambda
import layout.Arrangements
import layout.HorizontalArrangement
import layout.Paddings
import layout.RowPolicies
import layout.SizeModifiers
import app.home.HomeUiState
import app.home.LibraryViewModel
import app.home.MediaCards
import library.MediaTiles
import app.home.SearchFilterState
import material.AppColors
import material.ColorLocals
import material.ComposableSlot
import material.Icons
import material.Texts
import material.Typography
import material.TypographyLocals
import menu.MenuBuilder
import model.RecommendationStatus
import modifiers.ModifierMaterializer
import net.Toggles
import app.ui.util.UrlBuilder
import net.UrlProtocol
import node.NodeUpdaters
import overlay.PopupState
import panels.PanelEntry
import panels.PanelModel
import panels.Panels
import paths.UrlJoin
import pointer.PointerChange
import pointer.PointerInputNode
import pointer.PointerScope
import popup.DrawableRenderer
import popup.PopupMenus
import proxy.ProxyServer
import proxy.ProxySession
import ranges.RangePacking
import rows.DetailRows
import rows.PopupStateLambda
import runtime.Composer
import runtime.ComposerHelpers
import runtime.EmptySlot
import runtime.MutableState
import runtime.State
import screens.MangaCards
import screens.ScreenSections
import scroll.ScrollingLogic
import sections.SectionViews
import models.SectionModel
import selection.SelectionMenuItems
import slots.SlotItem
import snapshots.SnapshotList
import styles.TextAppearance
import support.DragState
import support.SupportHelpers
import app.recommend.Verdict
import text.TextRange
import text.TextStyle
import textaction.ClassificationMenuItem
import textaction.MenuContent
import textaction.MenuHost
import textselection.ClassificationCache
import textselection.PlatformTextClassifierHolder
import textselection.SelectionManager
import textselection.TextClassifierLocals
import texts.StyledTexts
import tuples.ArrayHolder
import ui.Alignments
import ui.ModifierRoot
import ui.Modifier
import app.value.Constraints
import unit.Density
import unit.LayoutDirection
import urls.UrlPaths
import vector.ImageVectorBuilder
import vector.PathDefaults

/**
 * A single class stands in for many small lambdas: the two captured values ride in the fields, and
 * invoke reads them back under the types its case needs. A mismatch only shows up at call time, as
 * a ClassCastException from the cast.
 */
class SwitchFunction2(
    case: Int,
    param1: Any?,
    param2: Any?,
) : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch in invoke; 0 to 27 select their own cases, and any other value, negative
     * ones included, falls to the else branch.
     */
    @JvmField
    val caseIndex: Int = case

    /**
     * First captured value; its type depends entirely on caseIndex, for example a SelectionManager
     * in case 2 or a Ref.FloatRef in cases 6 and 20.
     */
    @JvmField
    val first: Any? = param1

    /**
     * Second captured value, read with the same per-case typing as first.
     */
    @JvmField
    val second: Any? = param2

    /**
     * Alternate argument order that places the case index last; the third argument is not read.
     */
    constructor(param1: Any?, param2: Any?, ignored: Int, case: Int) : this(case, param1, param2)

    /**
     * The meaning of both arguments depends on the case: in composable cases they are the Composer
     * and the change-flag Int, and elsewhere they are event data such as floats, strings or
     * pointer changes. Most branches return Unit, but case 17 returns an ArrayHolder and case 22
     * returns the built path String.
     */
    override fun invoke(param1: Any?, param2: Any?): Any? {
        when (this.caseIndex) {
            // Pure forwarding: param2 is ignored here, and the composable gets its change flags
            // from updateChangedFlags rather than from the caller, as in cases 3, 10, 11, 15, 21,
            // 25, 26, 27 and the else branch.
            0 -> {
                SectionViews.Section(
                    this.first as SectionModel,
                    this.second as ComposableLambda,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(49),
                )
                return Unit
            }

            1 -> {
                val onCheckedChange = this.first as Function1<Boolean, Unit>
                val checkedState = this.second as State<*>
                val composer = param1 as Composer
                val changed = param2 as Int
                // shouldExecute weighs the low bits of the caller's change flags; when it
                // declines, skipToGroupEnd keeps the output this group emitted last time instead
                // of rebuilding the toggle.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The checked value is read from the State on each run, so recomposition that
                    // follows a state change shows the new position; onCheckedChange is passed
                    // through unchanged.
                    Toggles.Toggle(checkedState.value as Boolean, null, 0L, onCheckedChange, composer, 0, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Fills a context menu for a text selection. With a platform classifier on API 28 and
            // above, smart actions from a cached classification are placed around the default
            // items; otherwise only the default items and, when text and selection exist, the text
            // items are added.
            2 -> {
                val manager = this.first as SelectionManager
                val scope = this.second as CoroutineScope
                val menuBuilder = param1 as MenuBuilder
                val context = param2 as Context
                val editable = manager.isEditable()
                val text = manager.getText()?.text
                val selection = manager.selection
                // Map the selection back to offsets of the original text.
                val range = if (selection != null) {
                    // A packed range holds the start offset in the high 32 bits and the end in the
                    // low 32 bits; each is mapped separately and repacked, so a selection of 3..7
                    // in displayed text may become, say, 2..6 in the original.
                    val packed = selection.packedValue
                    val mapping = manager.offsetMapping
                    TextRange(
                        RangePacking.pack(
                            mapping.transformedToOriginal((packed shr 32).toInt()),
                            mapping.transformedToOriginal((packed and 0xffffffffL).toInt()),
                        ),
                    )
                } else {
                    null
                }
                val classifierHolder = manager.classifierHolder
                // Builds the default-item adder once so that each path below can call it at the
                // point where the default items must appear in the menu order.
                val addDefaultItems = SelectionMenuLambda(manager, scope, context, 2)
                val classifierLocal = TextClassifierLocals.localTextClassifier
                // Smart actions need API 28, a non-null text and range, and the platform holder;
                // if any of these is missing, the else branch below runs.
                if (Build.VERSION.SDK_INT >= 28 && text != null && range != null &&
                    classifierHolder is PlatformTextClassifierHolder
                ) {
                    val rangeValue = range.packedValue
                    val itemHost = classifierHolder.itemHost
                    val lock = classifierHolder.lock
                    val classification: TextClassification?
                    if (!lock.tryLock()) {
                        classification = null
                    } else {
                        // The cached result is reused only when both the range and the text match
                        // the current selection; any difference is treated as no classification,
                        // not as a stale match.
                        val cached = classifierHolder.cache.value as ClassificationCache?
                        classification = if (cached != null && TextRange.rangesEqual(rangeValue, cached.range) &&
                            text == cached.text
                        ) {
                            cached.classification
                        } else {
                            null
                        }
                        // The lock is released straight after the cache is read, before any menu
                        // work, so the critical section covers the cache access alone.
                        lock.unlock()
                    }
                    // Without a usable classification, the menu receives just the default items
                    // here, followed by the text items added below.
                    if (classification == null) {
                        addDefaultItems.invoke(menuBuilder)
                    } else {
                        // The first remote action becomes the leading item at index 0; when there
                        // are no actions, index -1 builds an item from the classification's own
                        // icon or label, and only when it also has an intent or click listener.
                        if (classification.actions.isNotEmpty()) {
                            menuBuilder.entries.add(ClassificationMenuItem(itemHost, classification, 0))
                        } else if ((classification.icon != null || !TextUtils.isEmpty(classification.label)) &&
                            (classification.intent != null || classification.onClickListener != null)
                        ) {
                            menuBuilder.entries.add(ClassificationMenuItem(itemHost, classification, -1))
                        }
                        // Default items sit between the leading classification item and the
                        // remaining actions.
                        addDefaultItems.invoke(menuBuilder)
                        val actions: List<RemoteAction> = classification.actions
                        val size = actions.size
                        // Index 0 was added above, so this loop adds actions 1 to size-1; with
                        // three actions it adds items for indices 1 and 2.
                        for (index in 0 until size) {
                            val action = actions[index]
                            if (index > 0) {
                                menuBuilder.entries.add(ClassificationMenuItem(itemHost, classification, index))
                            }
                        }
                    }
                    // Text items are appended last and use the original-text range, not the
                    // displayed one.
                    SelectionMenuItems.addTextItems(menuBuilder, context, editable, text, range.packedValue)
                } else {
                    addDefaultItems.invoke(menuBuilder)
                    // With no text or no selection, no text items are added.
                    if (text != null && range != null) {
                        SelectionMenuItems.addTextItems(menuBuilder, context, editable, text, range.packedValue)
                    }
                }
                return Unit
            }

            3 -> {
                (this.first as ContentRenderer).Render(
                    this.second as ContentModel,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(1),
                )
                return Unit
            }

            4 -> {
                val title = this.first as String
                val appearance = this.second as TextAppearance
                val composer = param1 as Composer
                val changed = param2 as Int
                // Same skip check as in case 1; when it runs, the title is drawn across the full
                // width with the given appearance.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    StyledTexts.StyledText(
                        title,
                        null,
                        appearance,
                        SizeModifiers.fillMaxWidth(ModifierRoot.instance, 1.0f),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        3072,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Reports the new value and param2 to the scroll callback, then records the value in
            // the FloatRef so the next event can compare against it.
            5 -> {
                val scaleHolder = this.first as ScrollCallback
                val value = param1 as Float
                scaleHolder.onScroll(value, param2 as Float)
                (this.second as Ref.FloatRef).element = value
                return Unit
            }

            6 -> {
                val previous = this.first as Ref.FloatRef
                val consumer = this.second as DeltaConsumer
                val value = param1 as Float
                val element = previous.element
                // The consumer gets only the change since the last value, and the stored value
                // advances by the amount actually consumed. Example: stored 10, new value 25,
                // delta 15; if 9 is consumed, 19 is stored and the unconsumed 6 counts again in
                // the next delta.
                previous.element = consumer.consumeDelta(value - element) + element
                return Unit
            }

            7 -> {
                val colors = this.first as AppColors
                val label = this.second as String
                val composer = param1 as Composer
                val changed = param2 as Int
                // Builds a padded row with an accent-tinted icon and a label, emitting the row's
                // layout node by hand.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val modifierRoot = ModifierRoot.instance
                    val rowModifier = Paddings.padding(modifierRoot, 14, 10)
                    val verticalAlignment = Alignments.centerVertically
                    val measurePolicy = RowPolicies.rowMeasurePolicy(
                        Arrangements.spacedBy(8),
                        verticalAlignment,
                        composer,
                        54,
                    )
                    // The key hash, locals and materialized modifier are captured before the node
                    // starts, because the setters below write them into that node.
                    val compoundKeyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized: Modifier = ModifierMaterializer.materialize(rowModifier, composer)
                    val factory = NodeUpdaters.constructor
                    // A node must be started before the node updaters run. createNode is used
                    // while inserting new content, and useNode reuses the existing node during
                    // recomposition.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // These setters apply the measure policy, locals and key hash to the current
                    // node. The modifier is set last, after the node-state update.
                    ComposerHelpers.set(measurePolicy, NodeUpdaters.setMeasurePolicy, composer)
                    ComposerHelpers.set(localMap, NodeUpdaters.setLocals, composer)
                    ComposerHelpers.set(compoundKeyHash, NodeUpdaters.setCompositeKeyHash, composer)
                    ComposerHelpers.applyNodeUpdate(composer, NodeUpdaters.setNodeState)
                    ComposerHelpers.set(materialized, NodeUpdaters.setModifier, composer)
                    val icon = b_2.g()
                    val tint = colors.accentColor
                    // Icon and text are emitted between the node start and composer.end(true),
                    // which places both inside this row.
                    Icons.Icon(icon, null, SizeModifiers.size(modifierRoot, 20), tint, composer, 432, 0)
                    val baseStyle = (composer.consume(TypographyLocals.localTypography) as Typography).labelStyle
                    val fontFamily = AppFonts.family
                    val genericFamily = FontFamilies.defaultFamily
                    // The label style is the theme's label style with only the weight and family
                    // replaced; the remaining arguments keep the base values.
                    val style = TextStyle.copyStyle(
                        baseStyle,
                        0L,
                        0L,
                        FontWeights.emphasis,
                        genericFamily,
                        0L,
                        0L,
                        0L,
                        null,
                        null,
                        0,
                        0,
                        16777179,
                    )
                    Texts.Text(
                        label,
                        null,
                        colors.accentColor,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        style,
                        composer,
                        0,
                        24960,
                        110586,
                    )
                    // Closes the node opened by startReusableNode; omitting it would leave the row
                    // open and nest later content inside it.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            8 -> {
                val context = this.first as Context
                val text = this.second as String
                val composer = param1 as Composer
                val changed = param2 as Int
                // Draws an 18-unit copy icon that copies the captured text when clicked, using the
                // captured context.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    var icon = CachedIcons.contentCopy
                    // The vector is built on first use and stored in CachedIcons, so later
                    // compositions reuse the same instance instead of rebuilding the path.
                    if (icon == null) {
                        val builder = ImageVectorBuilder(
                            "Filled.ContentCopy",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            0L,
                            0,
                            false,
                            96,
                        )
                        val emptyPath = PathDefaults.emptyPath
                        val fill = SolidColor(ColorValues.black)
                        val path = SupportHelpers.startPath(16.0f, 1.0f, 4.0f, 1.0f)
                        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.p(14.0f)
                        path.h(2.0f)
                        path.i(4.0f, 3.0f)
                        path.h(12.0f)
                        path.i(16.0f, 1.0f)
                        path.d()
                        path.k(19.0f, 5.0f)
                        path.i(8.0f, 5.0f)
                        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.p(14.0f)
                        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.h(11.0f)
                        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.i(21.0f, 7.0f)
                        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        path.d()
                        path.k(19.0f, 21.0f)
                        path.i(8.0f, 21.0f)
                        path.i(8.0f, 7.0f)
                        path.h(11.0f)
                        path.p(14.0f)
                        path.d()
                        ImageVectorBuilder.addPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
                        icon = builder.build()
                        CachedIcons.contentCopy = icon
                    }
                    // The tint comes from the current composition's colors, so it follows the
                    // surrounding theme.
                    val tint = (composer.consume(ColorLocals.localAppColors) as AppColors).contentColor
                    val modifier = SizeModifiers.size(ModifierRoot.instance, 18)
                    // The click handler is remembered and rebuilt only when the context instance
                    // or the text changes, or on the first run when the slot still holds
                    // EmptySlot.
                    val inputsChanged = composer.changedInstance(context) or composer.changed(text)
                    var onClick = composer.rememberedValue()
                    if (inputsChanged || onClick === EmptySlot.value) {
                        onClick = CopyTextLambda(5, context, text)
                        composer.updateRememberedValue(onClick)
                    }
                    Icons.Icon(
                        icon,
                        "Copy",
                        Clickables.clickable(modifier, false, null, null, onClick as () -> Unit, 15),
                        tint,
                        composer,
                        48,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Handles one drag event: the pointer change is consumed so others ignore it, then the
            // delta goes to the drag state in a coroutine.
            9 -> {
                val scope = this.first as CoroutineScope
                val dragState = this.second as DragState
                val change = param1 as PointerChange
                val dragAmount = param2 as Float
                change.consume()
                // UNDISPATCHED starts the block at once on the current thread, which applies the
                // delta before launch returns, up to the first suspension.
                scope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = DragDeltaCoroutine(dragState, dragAmount, null, 0) as suspend CoroutineScope.() -> Unit,
                )
                return Unit
            }

            // Forwards to the manga card with the item and its click callback; param2 is ignored.
            10 -> {
                MangaCards.MangaCard(
                    this.first as MangaItem,
                    this.second as () -> Unit,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(9),
                )
                return Unit
            }

            11 -> {
                ScreenSections.Section(
                    this.first as () -> Unit,
                    this.second as ComposableLambda,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(55),
                )
                return Unit
            }

            // Fills a URL builder for an HTTPS API call: fixed host, version segment first, then
            // the query entries.
            12 -> {
                val pathSegments = this.first as List<String>
                val query = this.second as Map<String, String>
                val url = param1 as UrlBuilder
                url.setProtocol(UrlProtocol.HTTPS)
                url.host = "api.jikan.moe"
                // "v4" is put before the given segments, so it is the first path
                // segment.
                UrlPaths.setSegments(url, listOf("v4") + pathSegments)
                // Parameters are appended in the map's iteration order; a Map cannot hold
                // duplicate keys, so each name is appended once.
                for ((key, value) in query) {
                    url.parameters.append(key, value)
                }
                return Unit
            }

            // Toggles a tag in the library filter. Removal of the last tag also clears the
            // category. Adding is allowed only while fewer than three tags are chosen and the
            // category is unset or matches.
            13 -> {
                val viewModel = this.first as LibraryViewModel
                val uiState = this.second as MutableState<*>
                val tag = param1 as String
                val categoryType = param2 as String
                val newTagsList = (uiState.value as HomeUiState).selectedTags.toMutableList()
                if (newTagsList.contains(tag)) {
                    newTagsList.remove(tag)
                    // Example: tags [a, b] with category "genre" and removing b keeps "genre";
                    // removing the only tag a passes an empty category.
                    viewModel.updateTagFilter(
                        if (newTagsList.isNotEmpty()) {
                            (uiState.value as HomeUiState).categoryType
                        } else {
                            ""
                        },
                        newTagsList,
                    )
                } else if (newTagsList.size < 3 &&
                    ((uiState.value as HomeUiState).categoryType.length == 0 ||
                        (uiState.value as HomeUiState).categoryType == categoryType)
                ) {
                    newTagsList.add(tag)
                    viewModel.updateTagFilter(categoryType, newTagsList)
                }

                return Unit
            }

            // Same toggle rules as case 13, but the filter state is changed directly and a refused
            // addition triggers a warning haptic on the view.
            14 -> {
                val filterState = this.first as SearchFilterState
                val view = this.second as View
                val tag = param1 as String
                val categoryType = param2 as String
                val tags = filterState.selectedTags
                if (tags.contains(tag)) {
                    // Sets are replaced, not mutated, so each change assigns a new collection to
                    // selectedTags.
                    filterState.selectedTags = filterState.selectedTags - tag
                    if (filterState.selectedTags.isEmpty()) {
                        filterState.categoryType = ""
                    }
                } else if (filterState.selectedTags.size < 3 &&
                    (filterState.categoryType.length == 0 || filterState.categoryType == categoryType)
                ) {
                    filterState.selectedTags = filterState.selectedTags + tag
                    // Adding a tag sets the category too, so the first tag fixes the category for
                    // later ones.
                    filterState.categoryType = categoryType
                } else {
                    Haptics.perform(view, HapticType.Warning)
                }
                return Unit
            }

            15 -> {
                (this.first as ComposableSlot).Content(
                    this.second as SlotItem,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(1),
                )
                return Unit
            }

            // Shows an indexed card when the target has a current index, otherwise a plain tile.
            // The two replace groups use distinct keys, so switching between branches swaps their
            // content instead of mixing slots.
            16 -> {
                val target = this.first as CardMenuTarget
                val onClick = this.second as () -> Unit
                val composer = param1 as Composer
                val changed = param2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val index = target.currentIndex
                    if (index != null) {
                        composer.startReplaceGroup(1997330367)
                        val entry = target.entry
                        val total = target.totalCount
                        val indexValue: Int = index
                        // The index callback has no inputs, so it is created once, when the slot
                        // holds EmptySlot, and kept for later runs.
                        var onIndexChange = composer.rememberedValue()
                        if (onIndexChange === EmptySlot.value) {
                            onIndexChange = IndexCallback(23)
                            composer.updateRememberedValue(onIndexChange)
                        }
                        MediaCards.IndexedCard(
                            entry,
                            total,
                            indexValue,
                            onClick,
                            onIndexChange as (Int) -> Unit,
                            SizeModifiers.fillModifier,
                            null,
                            composer,
                            221184,
                            64,
                        )
                        // Each startReplaceGroup is paired with end(false) in its own branch,
                        // which keeps group nesting balanced.
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1997641824)
                        MediaTiles.Tile(target.entry, null, null, null, null, null, null, composer, 0, 126)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Computes a fixed-column grid layout: the width each column gets and its position,
            // returned together in an ArrayHolder.
            17 -> {
                val columns = this.first as FixedColumns
                val arrangement = this.second as HorizontalArrangement
                val density = param1 as Density
                val constraints = param2 as Constraints
                // An unbounded maximum width cannot be split into columns, so it is rejected
                // before any arithmetic.
                if (Constraints.maxWidth(constraints.value) == Int.MAX_VALUE) {
                    Preconditions.throwIllegalState("LazyVerticalGrid's width should be bound by parent.")
                }
                // Split the available width into equal column sizes, spreading the remainder.
                val gridWidth = Constraints.maxWidth(constraints.value)
                val spacing = density.roundToPx(arrangement.spacing())
                val count = columns.count
                // Gaps appear only between columns, so count minus one spacings are removed.
                // Example: width 1000, spacing 10, count 3 gives 980 available, cell 326 and
                // remainder 2, so sizes are 327, 327, 326.
                val availableWidth = gridWidth - (count - 1) * spacing
                val cellWidth = availableWidth / count
                val remainder = availableWidth % count
                val argList = ArrayList<Int>(count)
                for (index in 0 until count) {
                    argList.add((if (index < remainder) 1 else 0) + cellWidth)
                }
                val cellSizes = argList.toIntArray()
                val positions = IntArray(cellSizes.size)
                // The arrangement fills positions from the sizes and spacing, with left-to-right
                // direction passed in.
                arrangement.arrange(density, gridWidth, cellSizes, LayoutDirection.Ltr, positions)
                return ArrayHolder(16, cellSizes, positions)
            }

            // Records a verdict in the history, then reports it upstream. Approve maps to
            // APPROVED, and every other verdict maps to DISAPPROVED.
            18 -> {
                val history = this.first as SnapshotList<Verdict>
                val onVerdict = this.second as Function2<RecommendationItem, RecommendationStatus, Unit>
                val item = param1 as RecommendationItem
                val verdict = param2 as Verdict
                history.add(verdict)
                onVerdict.invoke(
                    item,
                    if (verdict == Verdict.Approve) RecommendationStatus.APPROVED else RecommendationStatus.DISAPPROVED,
                )
                return Unit
            }

            19 -> {
                val history = this.first as SnapshotList<Verdict>
                val onUndo = this.second as (RecommendationItem) -> Unit
                val item = param1 as RecommendationItem
                // On an empty history nothing is removed, but onUndo is still called for the item.
                history.removeLastOrNull()
                onUndo.invoke(item)
                return Unit
            }

            // Scrolls by the change since the last value, then advances the stored value only by
            // what scrollBy consumed, as case 6 does. Example: stored 0, value 40, consumed 30
            // stores 30.
            20 -> {
                val previous = this.first as Ref.FloatRef
                val logic = this.second as ScrollingLogic
                val value = param1 as Float
                val delta = value - previous.element
                val consumed = logic.scrollScope.scrollBy(delta)
                previous.element += consumed
                return Unit
            }

            // Forwards to the detail row with the item and its callback; param2 is ignored.
            21 -> {
                DetailRows.DetailRow(
                    this.first as DetailItem,
                    this.second as () -> Unit,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(49),
                )
                return Unit
            }

            22 -> {
                val server = this.first as ProxyServer
                val session = this.second as ProxySession
                val absolute = param1 as String
                val isPlaylist = param2 as Boolean
                // Give each absolute URL a short id and build the proxied path for it.
                val idsByUrl = session.idsByUrl
                var id = idsByUrl.get(absolute)
                if (id == null) {
                    val next = session.counter.getAndIncrement()
                    id = next.toString(36)
                    session.entries.put(id, Pair(absolute, isPlaylist))
                    val existing = idsByUrl.putIfAbsent(absolute, id)
                    if (existing != null) {
                        id = existing
                    }
                }
                // Playlists get ".m3u8". Other URLs keep the extension of their last path segment,
                // after the query is dropped and capped at five characters: "a/seg1.ts?t=5" gives
                // ".ts", and a segment without a dot gives no suffix.
                val suffix = if (isPlaylist) {
                    ".m3u8"
                } else {
                    val extension = absolute.substringBefore('?').substringAfterLast('/')
                        .substringAfterLast('.', "").take(5)
                    val nonEmpty = if (extension.length > 0) extension else null
                    if (nonEmpty != null) ".$nonEmpty" else ""
                }
                // The path has the form /s/<sessionId>/r/<id><suffix>; it is resolved against the
                // server base URL when one is set and resolution succeeds, and is returned
                // relative otherwise.
                var path = SupportHelpers.concat("/s/", session.sessionId, "/r/", id as String, suffix)
                val baseUrl = server.baseUrl
                if (baseUrl != null) {
                    val resolved = UrlJoin.resolve(baseUrl, path)
                    if (resolved != null) {
                        path = resolved
                    }
                }
                return path
            }

            // Turns a pointer position into a fraction of the node's width, clamped to 0..1, and
            // reports it after consuming the change.
            23 -> {
                val onValueChange = this.first as (Float) -> Unit
                val pointerScope = this.second as PointerScope
                val change = param1 as PointerChange
                change.consume()
                // The high 32 bits of position hold the x coordinate as float bits, and the high
                // bits of size hold the width. Example: x 150 on width 300 gives 0.5, and x -20 is
                // clamped to 0.
                onValueChange.invoke(
                    (
                        Float.fromBits((change.position shr 32).toInt()) /
                            ((pointerScope as PointerInputNode).size shr 32).toInt()
                        ).coerceIn(0.0f, 1.0f),
                )
                return Unit
            }

            24 -> {
                val popupState = this.first as PopupState
                val host = this.second as MenuHost
                val composer = param1 as Composer
                val changed = param2 as Int
                // Shows a menu whose content is derived from the popup state. The derived state is
                // remembered and rebuilt only when the popup state object changes or on the first
                // run.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val stateChanged = composer.changed(popupState)
                    var derived = composer.rememberedValue()
                    if (stateChanged || derived === EmptySlot.value) {
                        derived = ComposerHelpers.derivedStateOf(PopupStateLambda(popupState, 2))
                        composer.updateRememberedValue(derived)
                    }
                    // Reading value inside composition makes this group recompose when the derived
                    // menu content changes.
                    PopupMenus.Menu(host, (derived as State<*>).value as MenuContent, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            25 -> {
                // Forwards to the menu with a host and fixed content; param2 is ignored.
                PopupMenus.Menu(
                    this.first as MenuHost,
                    this.second as MenuContent,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(1),
                )
                return Unit
            }

            26 -> {
                (this.first as DrawableRenderer).Draw(
                    this.second as Drawable,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(49),
                )
                return Unit
            }

            27 -> {
                // Forwards to the panel model content with its modifier; param2 is ignored.
                Panels.PanelModelContent(
                    this.first as PanelModel,
                    this.second as Modifier,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(1),
                )
                return Unit
            }

            else -> {
                // Any caseIndex outside 0 to 27 lands here and renders a panel entry, so an
                // unexpected index still casts its values to PanelEntry and Modifier.
                Panels.PanelEntryContent(
                    this.first as PanelEntry,
                    this.second as Modifier,
                    param1 as Composer,
                    ComposerHelpers.updateChangedFlags(1),
                )
                return Unit
            }
        }
    }
}
