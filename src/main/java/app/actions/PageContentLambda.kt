/*
 * Packs the arguments of six different composable bodies into one two-argument function object and
 * renders the chosen one when invoked with the composer in p1 and, for some variants, an Int in
 * p2. Each public constructor fixes a variant number and stores its typed arguments in the untyped
 * fields, and invoke casts them back according to that number. Variants 0, 2 and 4 forward
 * straight to one item composable. Variants 1, 3 and the last first test the Int through
 * composer.S and call composer.V when that test fails. Variant 1 builds a box whose child is
 * picked from the reader's UI state, variant 3 builds a pager, and the last builds an app-update
 * settings heading.
 */
package app.actions

import android.content.Context
import android.view.View
import app.anilist.ApiSearchResult
import app.anilist.ui.SearchResultItems
import app.callbacks.ViewModelAction
import app.catalog.CatalogComponents
import app.compose.errors.ComposeErrors
import app.compose.outlines.LayoutOutlines
import app.extension.LoadedExtension
import app.handlers.ReaderAction
import app.manga.reader.ChapterFilterState
import app.manga.reader.ChapterSections
import app.manga.reader.ChaptersEmptyError
import app.manga.reader.LoadingMarker
import app.manga.reader.MangaPageItems
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReaderPageContent
import app.manga.reader.ReaderState
import app.manga.reader.SourcePicker
import app.manga.reader.UiError
import app.manga.settings.ReadingDirection
import app.refs.ReaderFunction2
import app.settings.ui.ActionRunner
import app.settings.actions.SettingsColors
import app.settings.ui.SettingsComponents
import app.ui.common.CapturedLambda
import app.ui.common.Palette
import app.ui.common.ScrollBehaviors
import app.ui.common.ThemeColors
import app.ui.status.StatusBanners
import app.ui.status.StatusIcon
import app.update.AppUpdater
import app.update.UpdateStrings
import com.example.myapplication.audiobooks.data.remote.web.ReaderFunction1
import com.example.myapplication.manga.domain.MangaPage
import com.example.myapplication.manga.extensions.CatalogExtension
import com.phnem.vetro.R
import i0.q2_2
import kotlinx.coroutines.CoroutineScope
import o1.c3_2
import o1.e1
import o1.j0_2

/** Composable body shared by several screens; [variant] selects which one is rendered. */
class PageContentLambda : Function2<Any?, Any?, Any?> {
    /**
     * Fixed by the constructor that ran: 0 extension update item, 1 reader chapter area, 2 manga
     * page item, 3 pager, 4 search result, and 5 the update heading, which invoke reaches through
     * its else branch.
     */
    @JvmField val variant: Int
    /**
     * The real type depends on variant, for example MangaPage for 2 and CoroutineScope for 3.
     * invoke casts without checking, so a wrong pairing would fail with ClassCastException.
     */
    @JvmField val content: Any?
    @JvmField val selected: Boolean
    /**
     * Picks the Russian strings in the empty-chapters banner of variant 1, and in the last variant
     * also switches on the highlight badge colour.
     */
    @JvmField val useRussian: Boolean
    /**
     * Holds a callback in variants 0, 1, 2 and 4, the ReadingDirection in variant 3 and the
     * AppUpdater in the last variant.
     */
    @JvmField val onRetry: Any?
    @JvmField val onAction: Any?
    @JvmField val label: Any?
    @JvmField val extra: Any?

    private constructor(
        variant: Int,
        content: Any?,
        selected: Boolean,
        useRussian: Boolean,
        onRetry: Any?,
        onAction: Any?,
        label: Any?,
        extra: Any?,
    ) {
        // Only the public constructors call this one, each with its own fixed variant number, so
        // the number always matches the types stored in the other fields.
        this.variant = variant
        this.content = content
        this.selected = selected
        this.useRussian = useRussian
        this.onRetry = onRetry
        this.onAction = onAction
        this.label = label
        this.extra = extra
    }

    /**
     * Variant 2: the page, three no-argument callbacks and a one-argument callback, all forwarded
     * unchanged to MangaPageItems.MangaPageItem.
     */
    constructor(
        content: MangaPage,
        selected: Boolean,
        useRussian: Boolean,
        onRetry: Function0<*>,
        onAction: Function0<*>,
        label: Function0<*>,
        extra: Function1<*, *>,
        unused: Int,
    ) : this(2, content, selected, useRussian, onRetry, onAction, label, extra)

    /**
     * p1 is cast to the composer in every branch. Only variants 1, 3 and the last read p2 as an
     * Int, and every path returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val extension = content as LoadedExtension
                val releaseName = label as String
                val catalog = extra as CatalogExtension
                val onCheck = onRetry as Function0<*>
                val onReview = onAction as Function0<*>
                val composer = p1 as j0_2
                // Variants 0, 2 and 4 ignore p2 and pass a value computed by o1.h_2.B from a fixed
                // constant instead.
                val flags = o1.h_2.B(32769)
                CatalogComponents.ExtensionUpdateItem(
                    selected, extension, useRussian, releaseName, catalog, onCheck, onReview, composer, flags,
                )
            }
            1 -> {
                val viewModel = content as MangaReaderViewModel
                val onOpenSettings = onRetry as Function0<*>
                val context = extra as Context
                val mangaTitle = label as String
                val uiState = onAction as c3_2
                val composer = p1 as j0_2
                val changed = p2 as Int
                // Worked values: changed = 2 leaves the low two bits at 2, so shouldRender is
                // false, while 0, 1 or 3 make it true. composer.S gets this and the lowest bit,
                // and its answer decides between building the box and calling composer.V.
                val shouldRender = (changed and 3) != 2
                val skipFlag = changed and 1
                val applier: e3.s2_2 = composer.a
                if (composer.S(skipFlag, shouldRender)) {
                    // The colour from ThemeColors.surfaceColor(selected) goes into this modifier
                    // chain, so the box follows the selected flag.
                    val boxModifier = i0.k_2.z(
                        i0.k_2.E(c0.p_2.d(q2_2.c, ThemeColors.surfaceColor(selected), null, 6), i0.k_2.d),
                        0.0f, 56f, 0.0f, 0.0f, 13,
                    )
                    val boxPolicy = i0.q_2.d(e2.b_2.a, false)
                    val compositeHash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = ko.c_2.H(boxModifier, composer)
                    val nodeConstructor = e3.h_2.b
                    // From composer.e0 to the last o1.h_2.z call, the box node is opened in a
                    // fixed order. Either composer.k with nodeConstructor or composer.o0 runs, as
                    // composer.S chooses, then the values go to setMeasurePolicy, setLocals,
                    // setHash, setHashIfNeeded and setModifier. The column node below reuses the
                    // same setters.
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = e3.h_2.f
                    o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(locals, setLocals, composer)
                    val setHash = e3.h_2.g
                    o1.h_2.z(compositeHash, setHash, composer)
                    val setHashIfNeeded = e3.h_2.h
                    o1.h_2.w(composer, setHashIfNeeded)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(materialized, setModifier, composer)
                    // The cast happens before any branch is chosen, so a value that is not a
                    // UiError throws here. The loading case is an == comparison with
                    // LoadingMarker.instance, not a type check.
                    val state = uiState.value as UiError
                    val isLoading = state == LoadingMarker.instance
                    val center = e2.b_2.e
                    val modifierCompanion = e2.l_2.b
                    val boxScope = i0.w_2.a
                    if (isLoading) {
                        // Each branch is wrapped in composer.b0 with its own constant and a
                        // closing composer.p(false), so exactly one such pair runs per
                        // composition.
                        composer.b0(-145055861)
                        val indicatorColor = Palette.accent
                        k1.b3_2.a(
                            boxScope.a(modifierCompanion, center), indicatorColor, 0.0f, 0L, 0, 0.0f, composer, 0, 60,
                        )
                        composer.p(false)
                    } else {
                        val isSourcePicker = state is SourcePicker
                        val russian = useRussian
                        // Each cached callback below is rebuilt and stored with composer.l0 when
                        // its key check reports a change or when composer.P() returns this marker.
                        // Otherwise the stored one is reused.
                        val empty = o1.m.a
                        if (isSourcePicker) {
                            composer.b0(410968980)
                            val picker = state as SourcePicker
                            // Both picker callbacks are keyed only on viewModel. They are
                            // ReaderFunction1 objects on the same viewModel that differ only in
                            // their second argument, 5 for pick and 6 for search.
                            val pickChanged = composer.h(viewModel)
                            var onPick = composer.P()
                            if (pickChanged || onPick === empty) {
                                onPick = ReaderFunction1(viewModel, 5)
                                composer.l0(onPick)
                            }
                            val pick = onPick as Function1<*, *>
                            val searchChanged = composer.h(viewModel)
                            var onSearch = composer.P()
                            if (searchChanged || onSearch === empty) {
                                onSearch = ReaderFunction1(viewModel, 6)
                                composer.l0(onSearch)
                            }
                            ChapterSections.SourcePickerSection(
                                picker, russian, pick, onSearch as Function1<*, *>, onOpenSettings, composer, 8,
                            )
                            composer.p(false)
                        } else if (state is ChapterFilterState) {
                            composer.b0(410978695)
                            val chapters = state
                            // The non-short-circuit or calls composer.h and composer.f on all
                            // three keys on every pass, even after an earlier one has returned
                            // true.
                            val externalChanged = composer.h(context) or composer.f(mangaTitle) or composer.h(state)
                            var onOpenExternal = composer.P()
                            if (externalChanged || onOpenExternal === empty) {
                                // The state object itself is captured, so a new ChapterFilterState
                                // instance produces a new CapturedLambda with second argument 7.
                                onOpenExternal = CapturedLambda(context, mangaTitle, chapters, 7)
                                composer.l0(onOpenExternal)
                            }
                            val openExternal = onOpenExternal as Function1<*, *>
                            // The next five callbacks follow the same pattern keyed on viewModel:
                            // select is ReaderFunction2 with 3, filter and sort are
                            // ReaderFunction1 with 7 and 8, and refresh and change-source are
                            // ReaderAction with 5 and 6.
                            val selectChanged = composer.h(viewModel)
                            var onSelectChapter = composer.P()
                            if (selectChanged || onSelectChapter === empty) {
                                onSelectChapter = ReaderFunction2(viewModel, 3)
                                composer.l0(onSelectChapter)
                            }
                            val selectChapter = onSelectChapter as Function2<*, *, *>
                            val filterChanged = composer.h(viewModel)
                            var onFilterChange = composer.P()
                            if (filterChanged || onFilterChange === empty) {
                                onFilterChange = ReaderFunction1(viewModel, 7)
                                composer.l0(onFilterChange)
                            }
                            val filterChange = onFilterChange as Function1<*, *>
                            val sortChanged = composer.h(viewModel)
                            var onSortChange = composer.P()
                            if (sortChanged || onSortChange === empty) {
                                onSortChange = ReaderFunction1(viewModel, 8)
                                composer.l0(onSortChange)
                            }
                            val sortChange = onSortChange as Function1<*, *>
                            val refreshChanged = composer.h(viewModel)
                            var onRefresh = composer.P()
                            if (refreshChanged || onRefresh === empty) {
                                onRefresh = ReaderAction(viewModel, 5)
                                composer.l0(onRefresh)
                            }
                            val refresh = onRefresh as Function0<*>
                            val sourceChanged = composer.h(viewModel)
                            var onChangeSource = composer.P()
                            if (sourceChanged || onChangeSource === empty) {
                                onChangeSource = ReaderAction(viewModel, 6)
                                composer.l0(onChangeSource)
                            }
                            ChapterSections.ChapterListSection(
                                chapters, russian, openExternal, selectChapter, filterChange, sortChange, refresh,
                                onChangeSource as Function0<*>, composer, 0,
                            )
                            composer.p(false)
                        } else {
                            // Any other state is not a known branch of the sealed state.
                            if (state !is ChaptersEmptyError) {
                                throw ComposeErrors.unexpectedBranch(410962969, composer, false)
                            }
                            composer.b0(411011784)
                            // The column is placed in the box through boxScope with the center
                            // alignment, and 24f is passed to i0.k_2.v with it.
                            val columnModifier = i0.k_2.v(boxScope.a(modifierCompanion, center), 24f)
                            val columnPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.n, composer, 48)
                            val columnHash = composer.T.hashCode()
                            val columnLocals = composer.l()
                            val columnMaterialized = ko.c_2.H(columnModifier, composer)
                            composer.e0()
                            if (composer.S) {
                                composer.k(nodeConstructor)
                            } else {
                                composer.o0()
                            }
                            o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
                            o1.h_2.z(columnLocals, setLocals, composer)
                            // Here one call to LayoutOutlines.setCompositeHash takes both hash
                            // setters, where the box used two separate o1.h_2 calls.
                            LayoutOutlines.setCompositeHash(columnHash, composer, setHash, composer, setHashIfNeeded)
                            o1.h_2.z(columnMaterialized, setModifier, composer)
                            val icon = StatusIcon.Question
                            // The title, message and action text all switch on the same russian
                            // flag, so the banner never mixes languages.
                            val title = if (russian) "Глав не нашлось" else "No chapters found"
                            val message = if (russian) {
                                "У источника нет глав для этого тайтла"
                            } else {
                                "The source has no chapters for this title"
                            }
                            val actionText = if (russian) "Выбрать другой источник" else "Pick another source"
                            val pickChanged = composer.h(viewModel)
                            var onPickAnother = composer.P()
                            if (pickChanged || onPickAnother === empty) {
                                // Keyed only on viewModel, this is ViewModelAction with second
                                // argument 16. It runs when the banner's action text is used.
                                onPickAnother = ViewModelAction(viewModel, 16)
                                composer.l0(onPickAnother)
                            }
                            val pickAnother = onPickAnother as Function0<*>
                            val colorSchemeLocal = k1.i0_2.a
                            // Both colour arguments come from composer.j(colorSchemeLocal) cast to
                            // k1.h0_2, using its q and s fields.
                            StatusBanners.StatusBanner(
                                icon, title, null, message, 0.0f, actionText, pickAnother,
                                (composer.j(colorSchemeLocal) as k1.h0_2).q,
                                (composer.j(colorSchemeLocal) as k1.h0_2).s,
                                false, composer, 6, 532,
                            )
                            i0.k_2.e(q2_2.g(modifierCompanion, 16f), composer)
                            // Reuses onOpenSettings, the same callback the source picker receives,
                            // so both states lead to the same settings action.
                            ChapterSections.SourceSettingsHint(russian, onOpenSettings, composer, 0)
                            // Structural pairing: this p(true) matches the column's e0, the
                            // p(false) matches this branch's b0, and the p(true) after the
                            // branches matches the box's e0.
                            composer.p(true)
                            composer.p(false)
                        }
                    }
                    composer.p(true)
                } else {
                    // Reached when composer.S returns false, so no node or callback is created on
                    // this pass.
                    composer.V()
                }
            }
            2 -> {
                val page = content as MangaPage
                val onFirst = onRetry as Function0<*>
                val onSecond = onAction as Function0<*>
                val onThird = label as Function0<*>
                val onExtension = extra as Function1<*, *>
                val composer = p1 as j0_2
                // As in variant 0, the Int passed on is computed by o1.h_2.B from a constant and
                // p2 is not read.
                val flags = o1.h_2.B(1)
                MangaPageItems.MangaPageItem(
                    page, selected, useRussian, onFirst, onSecond, onThird, onExtension, composer, flags,
                )
            }
            3 -> {
                val scope = content as CoroutineScope
                val pagerState = label as n0.e0_2
                val readerState = extra as ReaderState
                val direction = onRetry as ReadingDirection
                val pageIndexState = onAction as e1
                val composer = p1 as j0_2
                val changed = p2 as Int
                // Same test as variant 1. For example, changed = 2 skips to composer.V and changed
                // = 3 builds the pager.
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // pageChange is a CapturedLambda with second argument 9, rebuilt when scope,
                    // pagerState or readerState changes.
                    val changedInputs = composer.h(scope) or composer.f(pagerState) or composer.h(readerState)
                    var onPageChange = composer.P()
                    if (changedInputs || onPageChange === o1.m.a) {
                        onPageChange = CapturedLambda(scope, pagerState, readerState, 9)
                        composer.l0(onPageChange)
                    }
                    val pageChange = onPageChange as Function1<*, *>
                    // Right-to-left reading flips the page step.
                    val pageStep = if (direction != ReadingDirection.Rtl) -1 else 1
                    val fling = ScrollBehaviors.pagerFlingBehavior(pagerState, composer)
                    // Each page's body is a ReaderPageContent wrapped by y1.s_2.d with a fixed
                    // constant. It receives readerState, selected, useRussian, the cached
                    // pageChange, pageStep and pageIndexState.
                    fa.a0_2.c(
                        pagerState, q2_2.c, null, null, 1, 0.0f, null, fling, false, null, null, null,
                        y1.s_2.d(
                            -607163795,
                            ReaderPageContent(readerState, selected, useRussian, pageChange, pageStep, pageIndexState),
                            composer,
                        ),
                        composer, 24624, 24576, 16236,
                    )
                } else {
                    composer.V()
                }
            }
            4 -> {
                val result = content as ApiSearchResult
                val titleText = label as String
                val subtitle = extra as String
                val onClick = onRetry as Function0<*>
                val modifier = onAction as e2.o_2
                val composer = p1 as j0_2
                // Only this variant passes the modifier from onAction to the item, along with
                // title and subtitle Strings taken from label and extra.
                val flags = o1.h_2.B(1572865)
                SearchResultItems.SearchResultItem(
                    result, selected, useRussian, titleText, subtitle, onClick, modifier, composer, flags,
                )
            }
            else -> {
                // Any variant outside 0–4 lands here, and only the constructor that passes 5
                // produces one.
                val strings = content as UpdateStrings
                val subtitle = label as String
                val view = extra as View
                val updater = onRetry as AppUpdater
                val dialogState = onAction as e1
                val composer = p1 as j0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val title = strings.title
                    val icon: Int? = R.drawable.hugeicon_update
                    // The badge is SettingsColors.highlight wrapped in l2.w_2 only when useRussian
                    // is true, and null otherwise.
                    val badgeColor: l2.w_2?
                    if (useRussian) {
                        val highlight = SettingsColors.highlight
                        badgeColor = l2.w_2(highlight)
                    } else {
                        badgeColor = null
                    }
                    // ActionRunner with second argument 0 holds view, updater and dialogState.
                    // Only view and updater are keys for rebuilding it.
                    val changedInputs = composer.h(view) or composer.h(updater)
                    var onClick = composer.P()
                    if (changedInputs || onClick === o1.m.a) {
                        onClick = ActionRunner(view, updater, dialogState, 0)
                        composer.l0(onClick)
                    }
                    val click = onClick as Function0<*>
                    // The heading gets the title from strings, the update drawable, subtitle,
                    // badgeColor and the cached click, with selected as its second argument.
                    SettingsComponents.SettingsHeading(
                        title, selected, null, null, null, icon, 0L, 0L, false, subtitle, badgeColor, true, null,
                        0.0f, null, click, composer, 100663296, 48, 61660,
                    )
                } else {
                    composer.V()
                }
            }
        }
        return Unit
    }

    /**
     * Variant 5. label is the third parameter here, though the fields hold it after onAction, and
     * the AppUpdater is stored in onRetry.
     */
    constructor(
        content: UpdateStrings,
        selected: Boolean,
        label: String,
        useRussian: Boolean,
        extra: View,
        onRetry: AppUpdater,
        onAction: e1,
    ) : this(5, content, selected, useRussian, onRetry, onAction, label, extra)

    /**
     * Variant 4. The titleText and subtitle Strings go into label and extra, and the modifier goes
     * into onAction.
     */
    constructor(
        content: ApiSearchResult,
        selected: Boolean,
        useRussian: Boolean,
        label: String,
        extra: String,
        onRetry: Function0<*>,
        onAction: e2.o_2,
        unused: Int,
    ) : this(4, content, selected, useRussian, onRetry, onAction, label, extra)

    /**
     * Variant 3. The scope is content, the direction goes into onRetry and the index holder into
     * onAction, matching the casts in invoke.
     */
    constructor(
        content: CoroutineScope,
        label: n0.b_2,
        extra: ReaderState,
        onRetry: ReadingDirection,
        selected: Boolean,
        useRussian: Boolean,
        onAction: e1,
    ) : this(3, content, selected, useRussian, onRetry, onAction, label, extra)

    /**
     * Variant 0. selected comes first, and the release name String is stored in label.
     */
    constructor(
        selected: Boolean,
        content: LoadedExtension,
        useRussian: Boolean,
        label: String,
        extra: CatalogExtension,
        onRetry: Function0<*>,
        onAction: Function0<*>,
        unused: Int,
    ) : this(0, content, selected, useRussian, onRetry, onAction, label, extra)

    /**
     * Variant 1. onAction holds the state object, and invoke reads its value on each pass rather
     * than a value fixed here.
     */
    constructor(
        selected: Boolean,
        useRussian: Boolean,
        content: MangaReaderViewModel,
        onRetry: Function0<*>,
        extra: Context,
        label: String,
        onAction: e1,
    ) : this(1, content, selected, useRussian, onRetry, onAction, label, extra)
}
