/*
 * Builds a sync sheet body as three nested nodes: an outer one holding the handle, a second
 * column, and inside that a header row with the account button. Each node opens with e0(), either
 * k(nodeFactory) or o0(), and the same five setters, and is closed by p(true) in reverse order.
 * Five click callbacks are cached in composer slots. Four of them, with status values derived from
 * the constructor, go into SyncServiceCard.
 */
package app.draw

import account.Account
import actions.AuthClickAction
import actions.StateToggleAction
import android.app.Activity
import android.view.View
import handlers.SheetLinkAction
import i0.k2_2
import i0.q2_2
import kotlinx.coroutines.CoroutineScope
import navigation.Navigator
import o1.c3_2
import region.Region
import services.LinkHandler
import sheet.SheetHandle
import sheet.handleHeight
import sheet.sheetContentModifier
import theme.sheetFlingBehavior
import theme.sheetSpacing
import u8.g5_2

/**
 * Body of the sync bottom sheet: the drag handle, a header row with the account button,
 * and the sync service card with its remembered callbacks.
 */
class SyncBottomSheetContent(
    val isEnabled: Boolean,
    val sheetState: g5_2,
    val account: Account,
    val syncStatus: SyncStatus,
    val region: Region,
    val userName: String?,
    val title: String,
    val subtitle: String,
    val message: String,
    val showProgress: Boolean,
    val showCancel: Boolean,
    val anchorView: View,
    val coroutineScope: CoroutineScope,
    val navigator: Navigator,
    val onDismiss: () -> Unit,
    launcher: o1.e1,
    val hostActivity: Activity?,
    val linkHandler: LinkHandler,
    val onOpenSettings: () -> Unit,
    val contentColor: Long,
    val scrollState: o1.e1,
    val hoverState: o1.e1,
) : Function3<i0.d0_2, o1.j0_2, Int, Unit> {
    /**
     * The parameter is o1.e1 but is stored as c3_2, so o1.e1 must be a subtype of c3_2. The link
     * callback checks and captures this field.
     */
    val launcher: c3_2 = launcher

    override fun invoke(sheetScope: i0.d0_2, composer: o1.j0_2, intValue: Int) {
        // Take bits 0x11 of intValue: 0x10 alone gives 16, so the result is false, while 0x11 (17)
        // and 0x01 (1) both give true. Together with the low bit this feeds composer.S; when that
        // returns false, only composer.V() runs.
        val shouldRender = (intValue and 0x11) != 16
        val skipBit = intValue and 1
        val applier = composer.a
        if (composer.S(skipBit, shouldRender)) {
            val fillWidth = i0.k_2.f
            val base = e2.l_2.b
            val fillModifier = i0.k_2.E(base, fillWidth)
            val bottomPadding = 12f
            // Only the bottom slot gets 12. The same bottomPadding later sizes the trailing
            // spacer, so the two stay equal.
            val outerModifier = i0.k_2.z(fillModifier, 0f, 0f, 0f, bottomPadding, 7)
            val verticalArrangement = i0.i_2.c
            val horizontalAlignment = e2.b_2.m
            val outerPolicy = i0.a0_2.a(verticalArrangement, horizontalAlignment, composer, 0)
            val outerKey = composer.T.hashCode()
            val outerLocals = composer.l()
            val outerMaterialized = ko.c_2.H(outerModifier, composer)
            val nodeFactory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            // The setter keys are kept in locals because the column and row below repeat the
            // sequence with them and with nodeFactory.
            val setPolicy = e3.h_2.f
            o1.h_2.z(outerPolicy, setPolicy, composer)
            val setLocals = e3.h_2.e
            o1.h_2.z(outerLocals, setLocals, composer)
            val setKey = e3.h_2.g
            o1.h_2.z(outerKey, setKey, composer)
            val setKeyCallback = e3.h_2.h
            o1.h_2.w(composer, setKeyCallback)
            val setModifier = e3.h_2.d
            o1.h_2.z(outerMaterialized, setModifier, composer)

            // If sheetState.h is not an e2.o_2, the cast throws ClassCastException before the
            // handle is emitted.
            val handleModifier = sheetState.h as e2.o_2
            val enabled = isEnabled
            SheetHandle(enabled, handleModifier, composer, 0, 0)

            // Starts from sheetContentModifier with 16f and wraps it with c0.r0_2.e(composer) and
            // sheetFlingBehavior. It then passes handleHeight in the second slot, where the header
            // row passes 4f.
            val scrollModifier = i0.k_2.z(
                c0.r0_2.g(
                    i0.k_2.x(sheetContentModifier(), 16f, 0f, 2),
                    c0.r0_2.e(composer),
                    sheetFlingBehavior(composer),
                    10,
                ),
                0f, handleHeight, 0f, 0f, 13,
            )
            val columnPolicy = i0.a0_2.a(verticalArrangement, horizontalAlignment, composer, 0)
            val columnKey = composer.T.hashCode()
            val columnLocals = composer.l()
            val columnMaterialized = ko.c_2.H(scrollModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(columnPolicy, setPolicy, composer)
            o1.h_2.z(columnLocals, setLocals, composer)
            o1.h_2.z(columnKey, setKey, composer)
            o1.h_2.w(composer, setKeyCallback)
            o1.h_2.z(columnMaterialized, setModifier, composer)

            val rowModifier = i0.k_2.z(q2_2.e(base, 1f), 0f, 4f, 0f, 0f, 13)
            val rowPolicy = k2_2.a(i0.i_2.b, e2.b_2.j, composer, 6)
            val rowKey = composer.T.hashCode()
            val rowLocals = composer.l()
            val rowMaterialized = ko.c_2.H(rowModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(rowPolicy, setPolicy, composer)
            o1.h_2.z(rowLocals, setLocals, composer)
            o1.h_2.z(rowKey, setKey, composer)
            o1.h_2.w(composer, setKeyCallback)
            o1.h_2.z(rowMaterialized, setModifier, composer)

            // Each callback is remembered and rebuilt only when a captured value changes.
            val view = anchorView
            // Kotlin's Boolean or evaluates both sides, so both checks run on every pass even when
            // the first already reports a change.
            val settingsChanged = composer.h(view) or composer.f(onOpenSettings)
            var settingsAction = composer.P()
            val empty = o1.m.a
            // A new callback is built when a check reports a change or composer.P() still returns
            // o1.m.a. It is then stored with composer.l0, so passes with unchanged inputs reuse
            // the stored instance.
            if (settingsChanged || settingsAction === empty) {
                settingsAction = ViewCallback(view, onOpenSettings, 4)
                composer.l0(settingsAction)
            }
            // The settings callback goes to the 32-unit account button only, not to
            // SyncServiceCard.
            ko.c_2.e(
                settingsAction as () -> Unit,
                q2_2.m(base, 32f),
                false,
                null,
                null,
                y1.s_2.d(1298352347, AccountButtonContent(account, contentColor, 2), composer),
                composer,
                1572912,
                60,
            )
            // Pairs with the header row's e0(), so the spacer and the card that follow sit in the
            // column.
            composer.p(true)
            i0.k_2.e(q2_2.g(base, 8f), composer)

            val displayName = account.displayName
            val syncingStatus = SyncStatus.SYNCING
            val status = syncStatus
            // isSyncing is true only for SyncStatus.SYNCING; status is passed to the card as well.
            val isSyncing = status == syncingStatus
            if (enabled) {
                composer.b0(-2013013561)
                composer.p(false)
                val spacing = sheetSpacing
            } else {
                composer.b0(-2013011200)
                composer.j(k1.i0_2.a) as k1.h0_2
                composer.p(false)
            }
            val isRussian = region == Region.RU
            // A null userName throws NullPointerException here, before any further callback is
            // built.
            val name = userName!!

            val authChanged = composer.h(view) or composer.h(coroutineScope) or composer.h(navigator)
            var authAction = composer.P()
            if (authChanged || authAction === empty) {
                authAction = AuthClickAction(view, coroutineScope, navigator, 3)
                composer.l0(authAction)
            }
            val onAuthClick = authAction as () -> Unit

            val dismissChanged = composer.h(view) or composer.f(onDismiss)
            var dismissAction = composer.P()
            if (dismissChanged || dismissAction === empty) {
                // Uses the same ViewCallback class as the settings action, with 5 instead of 4.
                dismissAction = ViewCallback(view, onDismiss, 5)
                composer.l0(dismissAction)
            }
            val onDismissClick = dismissAction as () -> Unit

            val viewChanged = composer.h(view)
            var toggleAction = composer.P()
            // Only composer.h(view) is consulted; scrollState is captured when the action is
            // built.
            if (viewChanged || toggleAction === empty) {
                toggleAction = StateToggleAction(view, scrollState, 1)
                composer.l0(toggleAction)
            }
            val onToggle = toggleAction as () -> Unit

            val launcherState = launcher
            // launcher goes through composer.f and the rest through composer.h. hoverState is
            // captured but is not part of the check.
            val linkChanged = composer.f(launcherState) or composer.h(view) or composer.h(hostActivity) or
                composer.h(linkHandler)
            var linkAction = composer.P()
            if (linkChanged || linkAction === empty) {
                linkAction = SheetLinkAction(view, hostActivity, launcherState, hoverState, linkHandler, 2)
                composer.l0(linkAction)
            }
            // The star-projected cast checks only the interface, not the parameter types.
            val onLinkAction = linkAction as Function2<*, *, *>

            // Argument order matters because neighbours share types: displayName precedes name,
            // title, subtitle and message are consecutive Strings, and isSyncing, showProgress and
            // showCancel are consecutive Booleans.
            SyncServiceCard(
                enabled,
                account,
                isRussian,
                displayName,
                name,
                title,
                subtitle,
                message,
                isSyncing,
                showProgress,
                showCancel,
                status,
                onAuthClick,
                onDismissClick,
                onToggle,
                onLinkAction,
                composer,
                0,
            )
            i0.k_2.e(q2_2.g(base, bottomPadding), composer)
            // These two calls pair with the column's and then the outer node's e0().
            composer.p(true)
            composer.p(true)
        } else {
            composer.V()
        }
    }
}
