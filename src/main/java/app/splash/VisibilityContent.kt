/*
 * Holds the bodies of two composable lambdas in one Function3 class, picked by kind. Six captured
 * values are stored as Any? and cast to the types each kind expects. In both kinds p2 is cast to
 * the composer o1.j0_2 and p3 to the Int change mask, and p1 is not read. Kind 0 passes four
 * strings and two callbacks to Banners.messageBanner. Any other kind builds a search text field
 * whose text is the query in searchState's SearchUiState. That field uses FieldCallbacks objects
 * for its two callbacks and a FieldDecoration that wraps searchState.
 */
package app.splash

import android.view.View
import callbacks.FieldCallbacks
import core.Banners
import decorations.FieldDecoration
import dimens.TextSizes
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import search.SearchUiState
import search.SearchViewModel
import theme.AppColors
import theme.AppFonts

class VisibilityContent(
    private val first : Any?,
    private val second : Any?,
    private val third : Any?,
    private val fourth : Any?,
    private val fifth : Any?,
    private val sixth : Any?,
    private val kind : Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1 : Any?, p2 : Any?, p3 : Any?): Any? {
        when (kind) {
            0 -> {
                val title = first as String
                val message = second as String
                val confirmLabel = third as String
                val dismissLabel = fourth as String
                val onConfirm = fifth as Function0<*>
                val onDismiss = sixth as Function0<*>
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                // Skip the group when nothing it reads has changed.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    Banners.messageBanner(title, message, confirmLabel, dismissLabel, onConfirm, onDismiss, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> {
                val focusRequester = first as j2.w_2
                val keyboardController = second as f3.v2_2
                val focusManager = third as j2.n
                val searchViewModel = fourth as SearchViewModel
                val view = fifth as View
                val searchState = sixth as o1.e1
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                if (composer.S(1 and changed, (changed and 0x11) != 16)) {
                    // The query is read from searchState on every pass through this branch, so the
                    // field always shows the state's current value.
                    val query = (searchState.value as SearchUiState).query
                    val modifier = i0.k_2.x(j2.d_2.e(i0.q2_2.c, focusRequester), 20f, 0f, 2)
                    val fontSize = TextSizes.sp(16)
                    // The text color is looked up through composer.j with k1.i0_2.a rather than
                    // being a fixed color.
                    val textColor = (composer.j(k1.i0_2.a) as k1.h0_2).q
                    val fontFamily : t3.l_2 = AppFonts.family
                    val textStyle = p3.o0_2(textColor, fontSize, null, t3.i_2.h, 0L, 0L, null, 0, 0L, null, null, 16777180)
                    val cursorBrush = l2.u0_2(AppColors.accent)
                    val keyboardOptions = r0.q0_2(0, 3, 119)

                    // Remembered callbacks are rebuilt only when their captures change.
                    val searchActionChanged = composer.f(keyboardController) or composer.h(focusManager)
                    var onSearch = composer.P()
                    val empty : o1.d_2 = o1.m.a
                    // A new FieldCallbacks of kind 3 is built when keyboardController or
                    // focusManager differs, or when composer.P() returns o1.m.a. Otherwise the
                    // object P returned is reused.
                    if (searchActionChanged || onSearch === empty) {
                        onSearch = FieldCallbacks(3, keyboardController, focusManager)
                        composer.l0(onSearch)
                    }
                    val keyboardActions = r0.p0_2(null, onSearch as Function1<*, *>, 47)

                    val valueChangeChanged = composer.h(searchViewModel) or composer.h(view)
                    var onValueChange = composer.P()
                    // The same check applies to the value-change callback, keyed on
                    // searchViewModel and view, building a FieldCallbacks of kind 2.
                    if (valueChangeChanged || onValueChange === empty) {
                        onValueChange = FieldCallbacks(2, searchViewModel, view)
                        composer.l0(onValueChange)
                    }
                    // FieldDecoration(searchState, 2) is passed through y1.s_2.d with a constant
                    // Int, so the decoration reads the same state object as the query.
                    r0.g_2.a(query, onValueChange as Function1<*, *>, modifier, false, textStyle, keyboardOptions, keyboardActions, true, 0, 0, null, null, null, cursorBrush,
                        y1.s_2.d(2141784729, FieldDecoration(searchState, 2), composer), composer, 102236160, 196608, 15896)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }
}
