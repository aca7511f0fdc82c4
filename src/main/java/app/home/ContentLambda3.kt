/*
 * Renders one of four composable blocks, chosen by the index fixed at construction. Each block
 * casts the stored slots and the callback to the types it needs, and reads the three call
 * arguments as a scope, a composer and an integer change mask. Index 0 hands a cached select
 * action to PosterDetails, and index 1 hands a cached dismiss click to ZeroRunner.ReadyContent.
 * Index 2 builds a cover-picker sheet: a header, a search field, a browse row, then a spinner, a
 * no-results text or a three-column grid, with an optional overlay on top. Every other index
 * builds a tags editor with two text fields, a swap button, and cancel and apply actions. In every
 * branch, actions and text states are kept in composer slots and reused until a captured callback
 * or object reports a change.
 */
package app.home

import android.view.View
import app.buttons.Buttons
import app.callbacks.InvokeWithStateAction
import app.cards.ZeroRunner
import app.clicks.OverlayClickAction
import app.confirm.ApplyTagsAction
import app.library.model.AnimeDetails
import app.fields.FieldIconContent
import app.inputs.SetStateAction
import app.labels.StringsLabelContent
import app.library.PlaybackIndexStore
import app.outline.ComposeOutlines
import app.recommendations.ReadyState
import app.recommendations.RecommendationsStrings
import app.sheets.SheetComponents
import app.swap.SwapStatesAction
import app.theme.AppColors
import app.theme.AppFonts
import app.audiobook.detail.BookMenuStrings
import app.audiobook.detail.CoverPicker

/**
 * The five untyped slots and index form one record whose meaning depends on index. The branch in
 * invoke casts each slot to a fixed type, so a slot holding the wrong type throws
 * ClassCastException on the first invoke rather than at construction. Index 0, 1 and 2 select
 * their own branches, and any other value, negative or large, falls into the tags-editor branch.
 */
class ContentLambda3(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val callback: Function<*>?,
    @JvmField val fourth: Any?,
    @JvmField val index: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The constructor parameters do not map to the slots in order. picker goes to first, onBrowse
     * to second, strings to third, onSearch to callback and onSelect to fourth, and index is fixed
     * at 2. That is exactly the layout the index-2 branch casts back.
     */
    constructor(
        picker: CoverPicker,
        onSearch: Function1<*, *>,
        onBrowse: Function0<*>,
        strings: BookMenuStrings,
        onSelect: Function1<*, *>,
    ) : this(picker, onBrowse, strings, onSearch, onSelect, 2)

    /**
     * p3 is a bit mask. Each branch computes (changed and 0x11) != 16 and passes it, together with
     * changed and 1, to composer.S. For example, changed = 16 gives 16 and therefore false, while
     * changed = 17 gives 17 and changed = 0 gives 0, both true. When S returns false, the branch
     * only calls composer.V.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val center = e2.b_2.e
        val centerHorizontally = e2.b_2.m
        val companion = e2.l_2.b
        // Every cached slot value below is compared with empty by identity (===). Only that exact
        // object counts as missing, so any other value read back is reused as it is.
        val empty = o1.m.a
        // Branches are chosen only by index, never by the call arguments.
        when (index) {
            0 -> {
                val menuState = first as AnimeMenuState
                val details = second as AnimeDetails
                val store = third as PlaybackIndexStore
                val onSelect = callback as Function1<Any?, Unit>
                val selectedState = fourth as o1.e1
                // This cast only checks the type of p1, and the scope value is not used afterward
                // in this branch.
                p1 as i0.v_2
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // A new InvokeWithStateAction is built only when f reports true for onSelect
                    // or the slot is still empty. Otherwise the earlier instance, which captured
                    // the earlier onSelect and selectedState, is passed on unchanged.
                    val callbackChanged = composer.f(onSelect)
                    var action = composer.P()
                    if (callbackChanged || action === empty) {
                        action = InvokeWithStateAction(onSelect, selectedState, 4)
                        composer.l0(action)
                    }
                    // PosterDetails gets the cached action in place of onSelect, so both the
                    // callback and selectedState reach it through that one object.
                    PosterDetails(menuState, details, store, action as Function1<Any?, Unit>, null, composer, 0)
                } else {
                    composer.V()
                }
            }
            1 -> {
                val readyState = first as ReadyState
                val strings = second as RecommendationsStrings
                val view = third as View
                val onDismiss = callback as Function0<Unit>
                val state = fourth as o1.e1
                p1 as k0.d_2
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // Only view is tested through h. onDismiss and state are captured into
                    // ContentLambda when it is first built and stay in that instance until view
                    // changes or the slot is empty again.
                    val viewChanged = composer.h(view)
                    var action = composer.P()
                    if (viewChanged || action === empty) {
                        action = ContentLambda(view, onDismiss, state, 0)
                        composer.l0(action)
                    }
                    val onClick = action as Function0<Unit>
                    val padding = i0.k_2.x(companion, 16f, 0.0f, 2)
                    // readyState and strings are passed straight through on every run, and only
                    // the click is cached.
                    ZeroRunner.ReadyContent(readyState, strings, onClick, padding, composer, 3072)
                } else {
                    composer.V()
                }
            }
            2 -> {
                val picker = first as CoverPicker
                // onSearch is read from the callback slot rather than from second, matching the
                // order used by the secondary constructor.
                val onSearch = callback as Function1<Any?, Unit>
                val onBrowse = second as Function0<Unit>
                val strings = third as BookMenuStrings
                val onSelect = fourth as Function1<Any?, Unit>
                p1 as i0.d0_2
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                val shouldCompose = (changed and 0x11) != 16
                if (composer.S(changed and 1, shouldCompose)) {
                    var remembered = composer.P()
                    // queryState is built once from picker.query and never rebuilt here. A later
                    // picker with a different query leaves the field text unchanged for as long as
                    // this slot holds the state.
                    if (remembered === empty) {
                        remembered = o1.h_2.q(picker.query)
                        composer.l0(remembered)
                    }
                    val queryState = remembered as o1.e1
                    val sheetModifier = i0.k_2.E(i0.k_2.E(i0.k_2.z(companion, 0.0f, 28f, 0.0f, 0.0f, 13), i0.k_2.f), i0.k_2.e)
                    val top = i0.i_2.c
                    val sheetPolicy = i0.a0_2.a(top, centerHorizontally, composer, 0)
                    // Each layout node below repeats the same order of steps: compute the policy,
                    // the key hash, the locals and the materialized modifier, then open with e0,
                    // then set the policy, locals and key hash, then the modifier. The sheet node
                    // spells the key-hash steps out through z and w, and the later nodes route
                    // them through ComposeOutlines.setCompositeKeyHash.
                    val sheetKeyHash = composer.T.hashCode()
                    val sheetLocals = composer.l()
                    val sheetMaterialized = ko.c_2.H(sheetModifier, composer)
                    val createNode = e3.h_2.b
                    // Start the layout node: create it while inserting, reuse it otherwise
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = e3.h_2.f
                    o1.h_2.z(sheetPolicy, setMeasurePolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(sheetLocals, setLocals, composer)
                    val setKeyHash = e3.h_2.g
                    o1.h_2.z(sheetKeyHash, setKeyHash, composer)
                    val applyKeyHash = e3.h_2.h
                    o1.h_2.w(composer, applyKeyHash)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(sheetMaterialized, setModifier, composer)
                    val headerPadding = 20f
                    val headerModifier = i0.k_2.x(companion, headerPadding, 0.0f, 2)
                    val headerPolicy = i0.a0_2.a(top, centerHorizontally, composer, 0)
                    val headerKeyHash = composer.T.hashCode()
                    val headerLocals = composer.l()
                    val headerMaterialized = ko.c_2.H(headerModifier, composer)
                    // The header is the sheet's first child node. Its p(true) further down closes
                    // it before the spacer and the search field are added to the sheet.
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(headerPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(headerLocals, setLocals, composer)
                    ComposeOutlines.setCompositeKeyHash(headerKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    o1.h_2.z(headerMaterialized, setModifier, composer)
                    SheetComponents.SheetHeader(strings.coverTitle, strings.coverSubtitle, composer, 0)
                    composer.p(true)
                    val spacing = 10f
                    i0.k_2.e(i0.q2_2.g(companion, spacing), composer)
                    // The text is read from queryState on every run, so the field shows whatever
                    // the last SetStateAction call wrote.
                    val query = queryState.getValue() as String
                    val keyboardOptions = r0.q0_2(0, 3, 119)
                    val searchChanged = composer.f(onSearch)
                    var searchAction = composer.P()
                    // The search action captures onSearch and queryState. It is rebuilt only when
                    // onSearch changes, and it is then wrapped in the keyboard actions passed to
                    // the field.
                    if (searchChanged || searchAction === empty) {
                        searchAction = InvokeWithStateAction(onSearch, queryState, 5)
                        composer.l0(searchAction)
                    }
                    val keyboardActions = r0.p0_2(null, searchAction as Function1<Any?, Unit>, 47)
                    val cornerSize = 14f
                    val fieldShape = q0.g_2.b(cornerSize)
                    val fullWidth = i0.q2_2.e(companion, 1.0f)
                    val horizontalPadding = 16f
                    val fieldModifier = i0.k_2.x(fullWidth, horizontalPadding, 0.0f, 2)
                    var onQueryChange = composer.P()
                    // onQueryChange captures only queryState, which is itself created once, so it
                    // is built a single time and never rebuilt.
                    if (onQueryChange === empty) {
                        onQueryChange = SetStateAction(queryState, 20)
                        composer.l0(onQueryChange)
                    }
                    // The label and trailing icon are passed as wrapped lambdas. FieldIconContent
                    // is given onSearch and queryState directly, without the change check used for
                    // searchAction.
                    k1.q2_2.a(query, onQueryChange as Function1<Any?, Unit>, fieldModifier, false, null, null,
                            y1.s_2.d(-822854770, StringsLabelContent(strings, 1), composer), null,
                            y1.s_2.d(-914164976, FieldIconContent(onSearch, queryState, 2), composer), false, null, keyboardOptions, keyboardActions, true, 0,
                            0, fieldShape, null, composer, 817889712, 12779520, 6061432)
                    val rowShape = i2.i_2.a(i0.k_2.w(companion, horizontalPadding, spacing), q0.g_2.a)
                    val colorsLocal = k1.i0_2.a
                    val rowTint = l2.w_2.b((composer.j(colorsLocal) as k1.h0_2).q, 0.08f)
                    val rectangle = l2.d0_2.b
                    // The row modifier receives !picker.isApplying alongside onBrowse. While
                    // picker.isApplying is true, the value passed is false, and onBrowse is still
                    // supplied.
                    val rowModifier = i0.k_2.w(c0.b0_2.c(c0.p_2.e(rowShape, rowTint, rectangle), !picker.isApplying, null, null, onBrowse, 14), cornerSize,
                            9f)
                    val rowPolicy = i0.k2_2.a(i0.i_2.a, e2.b_2.k, composer, 48)
                    val rowKeyHash = composer.T.hashCode()
                    val rowLocals = composer.l()
                    val rowMaterialized = ko.c_2.H(rowModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(rowPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(rowLocals, setLocals, composer)
                    ComposeOutlines.setCompositeKeyHash(rowKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    o1.h_2.z(rowMaterialized, setModifier, composer)
                    val browseIcon = i1.d_2.G()
                    val accent = AppColors.accent
                    // The browse icon uses the fixed 18f size and AppColors.accent. The label that
                    // follows takes its color from the q field of the colors local.
                    k1.a1_2.b(browseIcon, null, i0.q2_2.m(companion, 18f), accent, composer, 432, 0)
                    val gap = 8f
                    i0.k_2.e(i0.q2_2.q(companion, gap), composer)
                    val browseLabel = strings.browseLabel
                    val bodyFont = AppFonts.body
                    val semiBold = t3.t_2.x
                    val fontSize = ga.t_2.x(14)
                    val textColor = (composer.j(colorsLocal) as k1.h0_2).q
                    val fontFamily = t3.i_2.h
                    k1.q4_2.b(browseLabel, null, textColor, fontSize, semiBold, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0,
                            261930)
                    // This p(true) closes the browse row. The weighted content node that follows
                    // is the sheet's next child.
                    composer.p(true)
                    if (!(1.0f > 0.0)) {
                        j0.a_2.a("invalid weight; must be greater than zero")
                    }
                    val weighted = i0.s1_2(1.0f, false)
                    val contentPolicy = i0.q_2.d(e2.b_2.a, false)
                    val contentKeyHash = composer.T.hashCode()
                    val contentLocals = composer.l()
                    val contentMaterialized = ko.c_2.H(weighted, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(contentPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(contentLocals, setLocals, composer)
                    ComposeOutlines.setCompositeKeyHash(contentKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    o1.h_2.z(contentMaterialized, setModifier, composer)
                    // isLoading is tested before results. With isLoading true and ten results,
                    // only the spinner is shown. With isLoading false and no results, the
                    // noResults text is shown. Only when both tests fail is the grid built.
                    if (picker.isLoading) {
                        // Each of the three content cases opens its own b0 key and closes it with
                        // p(false). The loading case also opens and closes its centered node
                        // inside that group.
                        composer.b0(-415996207)
                        val loadingModifier = i0.k_2.x(i0.q2_2.e(companion, 1.0f), 0.0f, 36f, 1)
                        val loadingPolicy = i0.q_2.d(center, false)
                        val loadingKeyHash = composer.T.hashCode()
                        val loadingLocals = composer.l()
                        val loadingMaterialized = ko.c_2.H(loadingModifier, composer)
                        composer.e0()
                        if (composer.S) {
                            composer.k(createNode)
                        } else {
                            composer.o0()
                        }
                        o1.h_2.z(loadingPolicy, setMeasurePolicy, composer)
                        o1.h_2.z(loadingLocals, setLocals, composer)
                        ComposeOutlines.setCompositeKeyHash(loadingKeyHash, composer, setKeyHash, composer, applyKeyHash)
                        o1.h_2.z(loadingMaterialized, setModifier, composer)
                        k1.b3_2.a(null, accent, 2.5f, 0L, 0, 0.0f, composer, 384, 57)
                        composer.p(true)
                        composer.p(false)
                    } else if (picker.results.isEmpty()) {
                        composer.b0(-10723785)
                        val noResults = strings.noResults
                        val mutedColor = (composer.j(colorsLocal) as k1.h0_2).s
                        val emptyFontSize = ga.t_2.x(14)
                        k1.q4_2.b(noResults, i0.k_2.w(companion, headerPadding, 24f), mutedColor, emptyFontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                                null, composer, 24624, 0, 261992)
                        composer.p(false)
                    } else {
                        composer.b0(-10313531)
                        val columns = l0.b_2(3)
                        val contentPadding = i0.e2_2(horizontalPadding, gap, horizontalPadding, gap)
                        val verticalSpacing = i0.i_2.h(spacing)
                        val horizontalSpacing = i0.i_2.h(12f)
                        // `or` evaluates both calls on every pass, so h(picker) and f(onSelect)
                        // both run even when the first already returns true. The grid content is
                        // then rebuilt if either is true or the slot is empty.
                        val itemsChanged = composer.h(picker) or composer.f(onSelect)
                        var gridContent = composer.P()
                        if (itemsChanged || gridContent === empty) {
                            gridContent = r0.g1(13, picker, onSelect)
                            composer.l0(gridContent)
                        }
                        // The grid gets 3 columns, 16f horizontal and 8f vertical content padding,
                        // 12f horizontal spacing and 10f vertical spacing.
                        i1.f_2.a(columns, null, null, contentPadding, horizontalSpacing, verticalSpacing, null, false, null, gridContent as Function1<Any?, Unit>, composer, 1772544, 918)
                        composer.p(false)
                    }
                    // The overlay is emitted after the loading, empty or grid content, inside the
                    // same weighted node, so it is that node's last child. When isApplying is
                    // false, only an empty b0/p(false) group is recorded.
                    if (picker.isApplying) {
                        composer.b0(-8250295)
                        val scrim = c0.p_2.e(i0.q2_2.c, l2.w_2.b(l2.w_2.b, 0.35f), rectangle)
                        val rememberedSource = composer.P()
                        val interactionSource = (if (rememberedSource === empty) a0.u0_2.d(composer) else rememberedSource) as g0.i_2
                        var blockClick = composer.P()
                        if (blockClick === empty) {
                            // OverlayClickAction is created once and passed as the overlay's
                            // click, alongside the interaction source and the 0.35f scrim.
                            blockClick = OverlayClickAction(25)
                            composer.l0(blockClick)
                        }
                        val overlayModifier = c0.b0_2.b(scrim, interactionSource, null, false, null, blockClick as Function0<Unit>, 28)
                        val overlayPolicy = i0.q_2.d(center, false)
                        val overlayKeyHash = composer.T.hashCode()
                        val overlayLocals = composer.l()
                        val overlayMaterialized = ko.c_2.H(overlayModifier, composer)
                        composer.e0()
                        if (composer.S) {
                            composer.k(createNode)
                        } else {
                            composer.o0()
                        }
                        o1.h_2.z(overlayPolicy, setMeasurePolicy, composer)
                        o1.h_2.z(overlayLocals, setLocals, composer)
                        ComposeOutlines.setCompositeKeyHash(overlayKeyHash, composer, setKeyHash, composer, applyKeyHash)
                        o1.h_2.z(overlayMaterialized, setModifier, composer)
                        // While applying, the overlay shows the same spinner arguments as the
                        // loading case, centered over the content.
                        k1.b3_2.a(null, accent, 2.5f, 0L, 0, 0.0f, composer, 384, 57)
                        composer.p(true)
                        composer.p(false)
                    } else {
                        composer.b0(-7796703)
                        composer.p(false)
                    }
                    // The first p(true) closes the weighted content node and the second closes the
                    // sheet, balancing the e0 calls at the sheet and content nodes.
                    composer.p(true)
                    composer.p(true)
                } else {
                    composer.V()
                }
            }
            else -> {
                // This branch is reached for every index other than 0, 1 and 2.
                val genres = first as List<*>
                val demographics = second as List<*>
                val strings = third as BookMenuStrings
                val onCancel = callback as Function0<Unit>
                val onApply = fourth as Function2<Any?, Any?, Unit>
                p1 as i0.d0_2
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                val shouldCompose = (changed and 0x11) != 16
                val skipBit = changed and 1
                if (composer.S(skipBit, shouldCompose)) {
                    var rememberedGenres = composer.P()
                    if (rememberedGenres === empty) {
                        // Each list is joined once with ", " into the initial field text. For
                        // example, genres listOf("Action", "Drama") becomes "Action, Drama". Later
                        // changes to the lists do not reach states that are already stored.
                        rememberedGenres = o1.h_2.q(genres.joinToString(", "))
                        composer.l0(rememberedGenres)
                    }
                    val genresState = rememberedGenres as o1.e1
                    var rememberedDemographics = composer.P()
                    if (rememberedDemographics === empty) {
                        rememberedDemographics = o1.h_2.q(demographics.joinToString(", "))
                        composer.l0(rememberedDemographics)
                    }
                    val demographicsState = rememberedDemographics as o1.e1
                    val outerPadding = 20f
                    val sheetModifier = i0.k_2.z(i0.k_2.E(i0.k_2.E(i0.k_2.z(i0.k_2.x(companion, outerPadding, 0.0f, 2), 0.0f, 28f, 0.0f, 0.0f,
                            13), i0.k_2.f), i0.k_2.e), 0.0f, 0.0f, 0.0f, outerPadding, 7)
                    val sheetPolicy = i0.a0_2.a(i0.i_2.c, centerHorizontally, composer, 0)
                    val sheetKeyHash = composer.T.hashCode()
                    val sheetLocals = composer.l()
                    val sheetMaterialized = ko.c_2.H(sheetModifier, composer)
                    val createNode = e3.h_2.b
                    // Start the layout node: create it while inserting, reuse it otherwise
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = e3.h_2.f
                    o1.h_2.z(sheetPolicy, setMeasurePolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(sheetLocals, setLocals, composer)
                    val setKeyHash = e3.h_2.g
                    o1.h_2.z(sheetKeyHash, setKeyHash, composer)
                    val applyKeyHash = e3.h_2.h
                    o1.h_2.w(composer, applyKeyHash)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(sheetMaterialized, setModifier, composer)
                    val title = strings.tagsTitle
                    val swapLabel = strings.swapLabel
                    SheetComponents.SheetHeader(title, strings.tagsSubtitle, composer, 0)
                    i0.k_2.e(i0.q2_2.g(companion, 14f), composer)
                    // The genres field shows the current genresState text and writes edits back
                    // through a SetStateAction that is built once.
                    val genresText = genresState.getValue() as String
                    val genresLabel = strings.genresLabel
                    var onGenresChange = composer.P()
                    if (onGenresChange === empty) {
                        onGenresChange = SetStateAction(genresState, 18)
                        composer.l0(onGenresChange)
                    }
                    SheetComponents.LabeledField(genresText, genresLabel, onGenresChange as Function1<Any?, Unit>, composer, 384)
                    // The swap row is a full-width centered box with 8f vertical spacing. It holds
                    // one 44f circular swap button between the two fields.
                    val swapRowModifier = i0.k_2.x(i0.q2_2.e(companion, 1.0f), 0.0f, 8f, 1)
                    val swapRowPolicy = i0.q_2.d(center, false)
                    val swapRowKeyHash = composer.T.hashCode()
                    val swapRowLocals = composer.l()
                    val swapRowMaterialized = ko.c_2.H(swapRowModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(swapRowPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(swapRowLocals, setLocals, composer)
                    ComposeOutlines.setCompositeKeyHash(swapRowKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    o1.h_2.z(swapRowMaterialized, setModifier, composer)
                    val swapSize = i0.q2_2.m(companion, 44f)
                    val roundShape = q0.g_2.a
                    val swapClip = i2.i_2.a(swapSize, roundShape)
                    val colorsLocal = k1.i0_2.a
                    val swapBackground = c0.p_2.e(swapClip, l2.w_2.b((composer.j(colorsLocal) as k1.h0_2).q, 0.08f), l2.d0_2.b)
                    var swapAction = composer.P()
                    if (swapAction === empty) {
                        // SwapStatesAction captures both states. It is built once because neither
                        // state object is ever replaced in this branch.
                        swapAction = SwapStatesAction(genresState, demographicsState, 2)
                        composer.l0(swapAction)
                    }
                    // swapLabel is passed to the click modifier next to the swap action, and the
                    // same label goes to the icon below.
                    val swapModifier = c0.b0_2.c(swapBackground, false, swapLabel, null, swapAction as Function0<Unit>, 13)
                    val swapPolicy = i0.q_2.d(center, false)
                    val swapKeyHash = composer.T.hashCode()
                    val swapLocals = composer.l()
                    val swapMaterialized = ko.c_2.H(swapModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(swapPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(swapLocals, setLocals, composer)
                    ComposeOutlines.setCompositeKeyHash(swapKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    o1.h_2.z(swapMaterialized, setModifier, composer)
                    // The swap icon vector is built once and cached
                    var swapIcon = i1.a_2.f
                    // i1.a_2.f is a shared field, so the 24 by 24 "Rounded.SwapVert" vector is
                    // built only by the first invoke that finds it null. Every later invoke of any
                    // instance reuses the stored vector.
                    if (swapIcon == null) {
                        val builder = r2.e_2("Rounded.SwapVert", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = l2.u0_2(l2.w_2.b)
                        val path = io.ktor.websocket.w_2(2)
                        path.k(16.0f, 17.01f)
                        path.o(11.0f)
                        path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        path.n(-1.0f, 0.45f, -1.0f, 1.0f)
                        path.p(6.01f)
                        path.h(-1.79f)
                        path.f(-0.45f, 0.0f, -0.67f, 0.54f, -0.35f, 0.85f)
                        path.j(2.79f, 2.78f)
                        path.f(0.2f, 0.19f, 0.51f, 0.19f, 0.71f, 0.0f)
                        path.j(2.79f, -2.78f)
                        path.f(0.32f, -0.31f, 0.09f, -0.85f, -0.35f, -0.85f)
                        path.g(16.0f)
                        path.d()
                        path.k(8.65f, 3.35f)
                        path.i(5.86f, 6.14f)
                        path.f(-0.32f, 0.31f, -0.1f, 0.85f, 0.35f, 0.85f)
                        path.g(8.0f)
                        path.o(13.0f)
                        path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        path.n(1.0f, -0.45f, 1.0f, -1.0f)
                        path.o(6.99f)
                        path.h(1.79f)
                        path.f(0.45f, 0.0f, 0.67f, -0.54f, 0.35f, -0.85f)
                        path.i(9.35f, 3.35f)
                        path.f(-0.19f, -0.19f, -0.51f, -0.19f, -0.7f, 0.0f)
                        path.d()
                        r2.e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
                        // The finished vector is stored before use, so the null test above fails
                        // on later runs.
                        swapIcon = builder.b()
                        i1.a_2.f = swapIcon
                    }
                    val accent = AppColors.accent
                    k1.a1_2.b(swapIcon, swapLabel, i0.q2_2.m(companion, 24f), accent, composer, 384, 0)
                    // The first p(true) closes the swap button box, and the second closes the swap
                    // row.
                    composer.p(true)
                    composer.p(true)
                    val demographicsText = demographicsState.getValue() as String
                    val demographicsLabel = strings.demographicsLabel
                    var onDemographicsChange = composer.P()
                    if (onDemographicsChange === empty) {
                        onDemographicsChange = SetStateAction(demographicsState, 19)
                        composer.l0(onDemographicsChange)
                    }
                    // The demographics field mirrors the genres field: it reads demographicsState
                    // each run and writes edits back through a SetStateAction built once.
                    SheetComponents.LabeledField(demographicsText, demographicsLabel, onDemographicsChange as Function1<Any?, Unit>, composer, 384)
                    i0.k_2.e(i0.q2_2.g(companion, 18f), composer)
                    val actionsModifier = i0.q2_2.e(companion, 1.0f)
                    // The actions row is full width with 12f spacing between its two children: the
                    // cancel text and the apply button.
                    val actionsPolicy = i0.k2_2.a(i0.i_2.h(12f), e2.b_2.k, composer, 54)
                    val actionsKeyHash = composer.T.hashCode()
                    val actionsLocals = composer.l()
                    val actionsMaterialized = ko.c_2.H(actionsModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(actionsPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(actionsLocals, setLocals, composer)
                    ComposeOutlines.setCompositeKeyHash(actionsKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    o1.h_2.z(actionsMaterialized, setModifier, composer)
                    val cancelLabel = strings.cancelLabel
                    val mutedColor = (composer.j(colorsLocal) as k1.h0_2).s
                    val bodyFont = AppFonts.body
                    val semiBold = t3.t_2.x
                    val fontSize = ga.t_2.x(15)
                    // The cancel text is made clickable with onCancel passed directly, without
                    // caching, and the value false is passed alongside it.
                    val cancelModifier = i0.k_2.x(c0.b0_2.c(i2.i_2.a(i0.n2_2.a(companion, 1.0f), roundShape), false, null, null, onCancel,
                            15), 0.0f, 10f, 1)
                    val textAlign = a4.k_2(3)
                    k1.q4_2.b(cancelLabel, cancelModifier, mutedColor, fontSize, semiBold, t3.i_2.h, 0L, textAlign, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0,
                            260904)
                    val applyLabel = strings.applyLabel
                    val applyModifier = i0.n2_2.a(companion, 1.0f)
                    val applyChanged = composer.f(onApply)
                    var applyAction = composer.P()
                    // ApplyTagsAction captures onApply and the two state objects rather than their
                    // texts, so editing a field does not rebuild it. Only a change reported by f
                    // for onApply, or an empty slot, creates a new one.
                    if (applyChanged || applyAction === empty) {
                        applyAction = ApplyTagsAction(onApply, genresState, demographicsState, 1)
                        composer.l0(applyAction)
                    }
                    Buttons.PrimaryButton(applyLabel, applyModifier, false, applyAction as Function0<Unit>, composer, 0, 4)
                    // These close the actions row and then the sheet, balancing the sheet's e0 and
                    // the row's e0.
                    composer.p(true)
                    composer.p(true)
                } else {
                    composer.V()
                }
            }
        }
        // Every branch, whether it composed or only called V, ends here and returns Unit.
        return Unit
    }
}
