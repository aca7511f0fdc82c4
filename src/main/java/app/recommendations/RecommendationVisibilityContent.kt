/*
 * Supplies one of two composable bodies, chosen by kind: kind 0, in an animated visibility scope,
 * draws a full-size black scrim whose click runs FlagResetAction(state, 18); any other kind, in a
 * lazy list item, draws a UiHelpers.section whose content is a StatusLambda over state and
 * visible.
 */
package app.recommendations

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import app.actions.StatusLambda
import app.episodes.FlagResetAction
import app.ui.util.UiHelpers
import i0.q2_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3
import o1.e1
import o1.j0_2

class RecommendationVisibilityContent(val visible: Boolean, val state: e1, val kind: Int) : Function3<Any, j0_2, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any, composer: j0_2, changed: Int) {
        if (kind == 0) {
            scope as AnimatedVisibilityScope
            // The body runs only when composer.S allows it: changed 16 gives (16 and 0x11) = 16
            // and passes false; when S returns false, composer.V() is called instead.
            if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                // Dimmed full-size scrim that consumes clicks
                val fill = q2_2.c
                val black = l2.w_2.b
                // Alpha is the base value times 0.75, so visible gives 0.45 and hidden gives
                // 0.2625.
                val dimmed = c0.p_2.e(fill, l2.w_2.b(black, (if (visible) 0.6f else 0.35f) * 0.75f), l2.d0_2.b)
                val stored = composer.P()
                val empty = o1.m.a
                val interactionSource = (if (stored === empty) a0.u0_2.d(composer) else stored) as g0.i_2
                var onClick = composer.P()
                // The click action is created only when P returns the o1.m.a marker, and is then
                // handed to l0; any other value from P is used as it is.
                if (onClick === empty) {
                    onClick = FlagResetAction(state, 18)
                    composer.l0(onClick)
                }
                i0.q_2.a(c0.b0_2.b(dimmed, interactionSource, null, false, null, onClick as Function0<Unit>, 28), composer, 0)
            } else {
                composer.V()
            }
        } else {
            scope as LazyItemScope
            if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                UiHelpers.section(visible, null, null, listOf(y1.s_2.d(219939342, StatusLambda(state, visible), composer)), composer, 24576, 14)
            } else {
                composer.V()
            }
        }
    }
}
