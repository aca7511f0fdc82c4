/*
 * Draws one of two rows, chosen by the Boolean entry: a styled full-width row holding one tinted
 * icon when it is true, or a row with a start and an end action button when it is false. The
 * button labels come from the CollectionEnrichmentStrings held in navController. The start
 * button's click callback captures viewModel and the end button's captures the e1 payload, and
 * both are stored in the composer's slots between passes. When currentComposer.S returns false for
 * the computed flags, neither row is emitted and V() runs instead.
 */
package app.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import app.episodes.StateAction
import app.settings.ui.LibraryViewModel
import app.settings.ui.SettingsComponents
import app.settings.ui.SourceScreensKt
import app.text.CollectionEnrichmentStrings
import app.theme.AppColors
import i0.k2_2
import i0.n2_2
import i0.q2_2
import app.compose.lambdas.a1_2
import app.compose.lambdas.l2_2
import l2.d0_2
import l2.w_2
import o1.e1
import o1.j0_2
import y8.a0_2
import z.e2_2

@OptIn(ExperimentalSharedTransitionApi::class)
/** Composable bodies: the settings destination ([kind] 0) and the progress / two-button row. */
class ComposableContent(
    val navController: Any,
    val viewModel: LibraryViewModel,
    val payload: Any,
    val kind: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, entry: Any?, composer: Any?, changed: Any?) {
        // Kind 0, the settings destination, is held by SharedNavContent's nav graph as a Kotlin
        // lambda; every other kind draws the progress row or the two-button row from entry.
        when (kind) {
            else -> {
                // These casts fix the argument contract: navController must be a
                // CollectionEnrichmentStrings, payload an e1, entry a Boolean, composer a j0_2 and
                // changed an Int, or a ClassCastException is thrown.
                val strings = navController as CollectionEnrichmentStrings
                val state = payload as e1
                val showProgress = entry as Boolean
                val currentComposer = composer as j0_2
                var flags = changed as Int
                // Only when neither 0x10 nor 0x20 is set is one of them added: 32 if
                // currentComposer.g(showProgress) returns true, 16 otherwise; a caller that set
                // either bit keeps it.
                if ((flags and 0x30) == 0) {
                    flags = flags or (if (currentComposer.g(showProgress)) 32 else 16)
                }
                // 0x91 keeps bits 0x80, 0x10 and 0x01, and the test is false only for exactly
                // 0x90; for example flags 0x90 gives 144 and false, while 0x10 gives 16 and 0x91
                // gives 145, both true.
                val shouldRender = (flags and 0x91) != 144
                val skipBit = flags and 1
                if (currentComposer.S(skipBit, shouldRender)) {
                    val modifierCompanion = e2.l_2.b
                    if (showProgress) {
                        currentComposer.b0(-762347652)
                        val rowModifier = i0.k_2.x(c0.p_2.e(i2.i_2.a(q2_2.e(modifierCompanion, 1.0f), q0.g_2.b(14)), AppColors.accent, d0_2.b),
                                0.0f, 12, 1)
                        val measurePolicy = k2_2.a(i0.i_2.d, e2.b_2.k, currentComposer, 54)
                        val compositeKeyHash = currentComposer.T.hashCode()
                        val localMap = currentComposer.l()
                        val materialized = ko.c_2.H(rowModifier, currentComposer)
                        val nodeFactory = e3.h_2.b
                        // Both branches build their row the same way: measure policy, key hash,
                        // local map and resolved modifier are gathered first, a node is then
                        // created through k(nodeFactory) or taken with o0(), and the five values
                        // are applied through o1.h_2 in this fixed order.
                        currentComposer.e0()
                        if (currentComposer.S) {
                            currentComposer.k(nodeFactory)
                        } else {
                            currentComposer.o0()
                        }
                        o1.h_2.z(measurePolicy, e3.h_2.f, currentComposer)
                        o1.h_2.z(localMap, e3.h_2.e, currentComposer)
                        o1.h_2.z(compositeKeyHash, e3.h_2.g, currentComposer)
                        o1.h_2.w(currentComposer, e3.h_2.h)
                        o1.h_2.z(materialized, e3.h_2.d, currentComposer)
                        val icon = a.a_2.k()
                        val tint = w_2.e
                        a1_2.b(icon, null, q2_2.m(modifierCompanion, 22), tint, currentComposer, 3504, 0)
                        currentComposer.p(true)
                        currentComposer.p(false)
                    } else {
                        currentComposer.b0(-761574450)
                        val rowModifier = q2_2.e(modifierCompanion, 1.0f)
                        val measurePolicy = k2_2.a(i0.i_2.h(12), e2.b_2.j, currentComposer, 6)
                        val compositeKeyHash = currentComposer.T.hashCode()
                        val localMap = currentComposer.l()
                        val materialized = ko.c_2.H(rowModifier, currentComposer)
                        val nodeFactory = e3.h_2.b
                        currentComposer.e0()
                        if (currentComposer.S) {
                            currentComposer.k(nodeFactory)
                        } else {
                            currentComposer.o0()
                        }
                        o1.h_2.z(measurePolicy, e3.h_2.f, currentComposer)
                        o1.h_2.z(localMap, e3.h_2.e, currentComposer)
                        o1.h_2.z(compositeKeyHash, e3.h_2.g, currentComposer)
                        o1.h_2.w(currentComposer, e3.h_2.h)
                        o1.h_2.z(materialized, e3.h_2.d, currentComposer)
                        val startLabel = strings.startLabel
                        val startModifier = n2_2.a(modifierCompanion, 1.0f)
                        val viewModel = this.viewModel
                        val changedVm = currentComposer.h(viewModel)
                        // P() returns the callback stored in this slot, or o1.m.a if none is
                        // stored yet; the start callback is rebuilt and stored on the first pass
                        // and whenever h(viewModel) returns true.
                        var onStartClick = currentComposer.P()
                        val empty = o1.m.a
                        if (changedVm || onStartClick === empty) {
                            onStartClick = l2_2(viewModel, 24)
                            currentComposer.l0(onStartClick)
                        }
                        SourceScreensKt.actionButton(startLabel, false, startModifier, onStartClick as Function0<Unit>, currentComposer, 48)
                        val endLabel = strings.endLabel
                        val endModifier = n2_2.a(modifierCompanion, 1.0f)
                        // The end callback is built from state only while the slot still holds
                        // o1.m.a, so once stored it is reused on later passes whatever payload
                        // holds.
                        var onEndClick = currentComposer.P()
                        if (onEndClick === empty) {
                            onEndClick = StateAction(state, 25)
                            currentComposer.l0(onEndClick)
                        }
                        SourceScreensKt.actionButton(endLabel, true, endModifier, onEndClick as Function0<Unit>, currentComposer, 3120)
                        currentComposer.p(true)
                        currentComposer.p(false)
                    }
                } else {
                    currentComposer.V()
                }
            }
        }
    }
}
