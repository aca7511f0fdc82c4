/*
 * Draws the recommendations bottom sheet in one of three modes chosen by kind. Mode 2, set by the
 * first constructor, shows AppBottomSheet with a RecommendationsSheetBody. Mode 0 wraps a new
 * mode-1 instance built from its own fields. Mode 1 lays out a column with the sheet handle,
 * followed by a body picked by the UiState subtype: a content panel, a centered progress indicator
 * or a centered empty message. The seven Any? fields are shared by both constructors, so each
 * holds a different type depending on which constructor filled it and is cast back on use.
 */
package app.recommendations

import app.ui.y0_2
import androidx.compose.animation.AnimatedVisibilityScope
import app.anilist.ChaptersContinuation
import app.compose.ComposeErrors
import app.content.RecommendationsSheetBody
import app.helpers.FeedbackFactory
import app.flow.DownloadCancelled
import app.model.SheetSource
import app.options.SheetOptions
import app.references.CloseSheetReference
import app.sheet.AppBottomSheet
import app.sheet.SheetHandle
import app.state.RecommendationsState
import app.theme.AppColors
import app.theme.Dimens
import app.ui.modifiers.SheetModifiers
import i0.q2_2
import i0.z_2
import app.compose.lambdas.b3_2
import app.compose.lambdas.h0_2
import app.compose.lambdas.q4_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.reflect.KFunction
import o1.c3_2
import o1.e1
import o1.j0_2

class RecommendationsScreenContent : Function3<Any, j0_2, Int, Unit> {
    /**
     * The first constructor sets 2; the second takes kind as an argument, and 0 and 1 select the
     * branches below. The second constructor must not be given 2, because the else branch casts
     * items, source and options back from fields that constructor fills with other types.
     */
    val kind: Int
    val uiState: Any?
    val isMovie: Boolean
    val layout: RecommendationsState
    val screenState: Any?
    val translator: Any?
    val onAction: Any?
    val strings: ChaptersContinuation
    val onSelect: Any?
    val onLoadMore: Any?
    val animState: Any?

    constructor(sheetState: y0_2, isMovie: Boolean, layout: RecommendationsState, sheetVisible: e1, items: List<*>, source: SheetSource, strings: ChaptersContinuation, title: String, options: SheetOptions, openState: e1) {
        kind = 2
        uiState = sheetState
        this.isMovie = isMovie
        this.layout = layout
        screenState = sheetVisible
        translator = items
        onAction = source
        this.strings = strings
        onSelect = title
        onLoadMore = options
        animState = openState
    }

    /**
     * Stores each argument in the field of the same name, for modes 0 and 1.
     */
    constructor(layout: RecommendationsState, isMovie: Boolean, uiState: UiState?, screenState: RecommendationsStrings, strings: ChaptersContinuation, translator: DownloadCancelled, onAction: Function1<*, *>, onLoadMore: Function2<*, *, *>, onSelect: Function1<*, *>, animState: Function0<*>, kind: Int) {
        this.kind = kind
        this.layout = layout
        this.isMovie = isMovie
        this.uiState = uiState
        this.screenState = screenState
        this.strings = strings
        this.translator = translator
        this.onAction = onAction
        this.onLoadMore = onLoadMore
        this.onSelect = onSelect
        this.animState = animState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any, composer: j0_2, changed: Int) {
        val companion = e2.l_2.b
        when (kind) {
            0 -> {
                scope as AnimatedVisibilityScope
                // changed 16 gives (16 and 0x11) = 16 and passes false, which leads to
                // composer.V() instead of the body.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // The copy carries every field unchanged except kind, which becomes 1, so the
                    // same data is drawn by the kind 1 branch as content passed to i0.k_2.a.
                    i0.k_2.a(null, null,
                            y1.s_2.d(-1521788472,
                                    RecommendationsScreenContent(layout, isMovie, uiState as UiState?, screenState as RecommendationsStrings, strings,
                                            translator as DownloadCancelled, onAction as Function1<*, *>, onLoadMore as Function2<*, *, *>,
                                            onSelect as Function1<*, *>, animState as Function0<*>, 1), composer),
                            composer, 3072, 7)
                } else {
                    composer.V()
                }
            }
            1 -> {
                val state = uiState as UiState?
                val texts = screenState as RecommendationsStrings
                val translate = translator as DownloadCancelled
                val actionFn = onAction as Function1<Any?, Unit>
                val loadMoreFn = onLoadMore as Function2<Any?, Any?, Unit>
                val selectFn = onSelect as Function1<Any?, Unit>
                val animFn = animState as Function0<Unit>
                // The cast is needed because the height bound below is read from scope.b().
                scope as z_2
                var flags = changed
                // When bits 2 and 4 of changed are both clear, one of them is set from
                // composer.f(scope): 4 when it returns true, 2 otherwise, so changed 0 becomes 4
                // or 2.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.f(scope)) 4 else 2)
                }
                // Only flags whose masked value is 18 (bits 16 and 2 with bit 1 clear) give false;
                // flags 4 gives 4 and 0x13 = 4, so the body runs.
                val shouldRun = (flags and 0x13) != 18
                if (composer.S(flags and 1, shouldRun)) {
                    // The height is capped at 92% of scope.b(); a value of 800 gives 736.
                    val maxHeight = scope.b() * 0.92f
                    val padded = android.support.v4.media.session.b_2.H(companion)
                    // layout.sheetModifier is chained after the padded companion, and maxHeight
                    // becomes the upper bound passed to q2_2.h, with 0 as the lower bound.
                    val sheetModifier = q2_2.h(q2_2.e(padded.e(layout.sheetModifier as e2.o_2), 1.0f), 0.0f, maxHeight, 1)
                    val shape = q0.g_2.b(Dimens.sheetCorner)
                    val columnModifier = i0.k_2.E(SheetModifiers.surface(sheetModifier, shape, isMovie,
                            if (isMovie) l2.d0_2.e(4279308561L) else AppColors.sheetBackground), i0.k_2.f)

                    // Column holding the sheet handle and the body for the current state
                    val measurePolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
                    // Each box below repeats this sequence in the same order: the key hash, locals
                    // and materialized modifier are read before e0, then k or o0 is called, then
                    // the four z calls and w apply the policy, locals, key hash and modifier.
                    val keyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val materialized = ko.c_2.H(columnModifier, composer)
                    val factory = e3.h_2.b
                    composer.e0()
                    // When this property is true, k(factory) is called, otherwise o0(); both paths
                    // then apply the same values.
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = e3.h_2.f
                    o1.h_2.z(measurePolicy, setMeasurePolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(localMap, setLocals, composer)
                    val setKeyHash = e3.h_2.g
                    o1.h_2.z(keyHash, setKeyHash, composer)
                    val applyKeyHash = e3.h_2.h
                    o1.h_2.w(composer, applyKeyHash)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(materialized, setModifier, composer)
                    // The handle comes first in the column, so it precedes whichever body follows.
                    SheetHandle.draw(isMovie, layout.handleModifier as e2.o_2, composer, 0, 0)
                    // A null state ends in the same noWhenBranch error as an unknown subtype, so
                    // state must be a LoadedState, LoadingState or EmptyState.
                    if (state == null) {
                        throw ComposeErrors.noWhenBranch(1986641032, composer, false)
                    }
                    if (state is LoadedState) {
                        // Each branch opens with its own b0 key; this one closes with p(false) and
                        // then p(true), while the two box branches add one more p(true) first, to
                        // end their box.
                        composer.b0(1986642290)
                        FeedbackFactory.contentPanel(state, texts, strings, translate, isMovie, actionFn, loadMoreFn, selectFn, animFn, composer, 4096)
                        composer.p(false)
                        composer.p(true)
                    } else {
                        // LoadingState is checked before EmptyState, and any other subtype reaches
                        // the throw below.
                        val isLoading = state is LoadingState
                        val center = e2.b_2.e
                        if (isLoading) {
                            // Centered progress indicator
                            composer.b0(1986659430)
                            // The loading box is full width with 360 passed to q2_2.g; the
                            // empty-message box uses 280 and adds 32 through i0.k_2.x.
                            val boxModifier = q2_2.g(q2_2.e(companion, 1.0f), 360)
                            val boxPolicy = i0.q_2.d(center, false)
                            val boxKeyHash = composer.T.hashCode()
                            val boxLocals = composer.l()
                            val boxMaterialized = ko.c_2.H(boxModifier, composer)
                            composer.e0()
                            if (composer.S) {
                                composer.k(factory)
                            } else {
                                composer.o0()
                            }
                            o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
                            o1.h_2.z(boxLocals, setLocals, composer)
                            o1.h_2.z(boxKeyHash, setKeyHash, composer)
                            o1.h_2.w(composer, applyKeyHash)
                            o1.h_2.z(boxMaterialized, setModifier, composer)
                            // The indicator uses AppColors.accent, and every other argument falls
                            // back to the defaults selected by mask 61.
                            b3_2.a(null, AppColors.accent, 0.0f, 0L, 0, 0.0f, composer, 0, 61)
                            composer.p(true)
                            composer.p(false)
                            composer.p(true)
                        } else {
                            if (state !is EmptyState) {
                                throw ComposeErrors.noWhenBranch(1986641032, composer, false)
                            }
                            // Centered empty message
                            composer.b0(1986670708)
                            val boxModifier = i0.k_2.x(q2_2.g(q2_2.e(companion, 1.0f), 280), 32, 0.0f, 2)
                            val boxPolicy = i0.q_2.d(center, false)
                            val boxKeyHash = composer.T.hashCode()
                            val boxLocals = composer.l()
                            val boxMaterialized = ko.c_2.H(boxModifier, composer)
                            composer.e0()
                            if (composer.S) {
                                composer.k(factory)
                            } else {
                                composer.o0()
                            }
                            o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
                            o1.h_2.z(boxLocals, setLocals, composer)
                            o1.h_2.z(boxKeyHash, setKeyHash, composer)
                            o1.h_2.w(composer, applyKeyHash)
                            o1.h_2.z(boxMaterialized, setModifier, composer)
                            val message = texts.emptyMessage
                            val fontSize = ga.t_2.x(14)
                            // The text colour is the q value of the h0_2 read from k1.i0_2.a, at
                            // 0.6 alpha; the size is 14 with a line height of 20.
                            val color = l2.w_2.b((composer.j(k1.i0_2.a) as h0_2).q, 0.6f)
                            val lineHeight = ga.t_2.x(20)
                            q4_2.b(message, null, color, fontSize, null, t3.i_2.h, 0L, null, lineHeight, 0, false, 0, 0, null, null, composer,
                                    24576, 48, 259946)
                            composer.p(true)
                            composer.p(false)
                            composer.p(true)
                        }
                    }
                } else {
                    composer.V()
                }
            }
            else -> {
                // Reads the fields back with the types the first constructor stored: items,
                // source, title and options come from translator, onAction, onSelect and
                // onLoadMore.
                val sheetState = uiState as y0_2
                val sheetVisible = screenState as e1
                val items = translator as List<*>
                val source = onAction as SheetSource
                val title = onSelect as String
                val options = onLoadMore as SheetOptions
                val openState = animState as c3_2
                scope as z_2
                var flags = changed
                // The flags are derived as in mode 1: bit 4 or 2 comes from composer.f(scope) when
                // changed leaves both bits clear.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.f(scope)) 4 else 2)
                }
                if (composer.S(flags and 1, (flags and 0x13) != 18)) {
                    // This mode uses the same 92% cap as mode 1, but applies it to the plain
                    // full-width companion rather than to layout.sheetModifier, and passes layout
                    // whole to AppBottomSheet.
                    val sheetModifier = q2_2.h(q2_2.e(companion, 1.0f), 0.0f, scope.b() * 0.92f, 1)
                    // The CloseSheetReference bound to sheetVisible is created only when P returns
                    // o1.m.a, and is then passed to l0; otherwise the value from P is used.
                    var dismiss = composer.P()
                    if (dismiss === o1.m.a) {
                        dismiss = CloseSheetReference(sheetVisible)
                        composer.l0(dismiss)
                    }
                    // The stored object is cast through KFunction to a no-argument function, so it
                    // must be both.
                    val onDismiss = (dismiss as KFunction<*>) as Function0<Unit>
                    AppBottomSheet.show(sheetState, onDismiss, isMovie, null, sheetModifier, null, layout, 0.0f, 0.0f, 0L,
                            y1.s_2.d(-1501455558, RecommendationsSheetBody(isMovie, layout, items, source, strings, title, options, openState, sheetVisible), composer),
                            composer, 48, 936)
                } else {
                    composer.V()
                }
            }
        }
    }
}
