/*
 * Supplies badge content as a three-argument function. When the composer's S check passes and the
 * condition holds, it calls k1.m.a with the badge color and BadgeCountContent for count, wrapped
 * by y1.s_2.d. Otherwise it calls V.
 */
package app.home

import app.badge.BadgeCountContent
import theme.ColorTokens
import kotlin.jvm.functions.Function3

// Shows the count badge only on the sync panel and only while the count is positive.
class BadgedBoxSyncContent(
    val syncPanelState: SyncPanelState,
    val count: Int
) : Function3<i0.v_2, o1.j0_2, Int, Unit> {
    override fun invoke(p1: i0.v_2, composer: o1.j0_2, changed: Int) {
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            // For example, count = 0 or any panel state other than SYNC_PANEL takes the else
            // branch, which only calls b0 with a different key and then p(false).
            if (syncPanelState == SyncPanelState.SYNC_PANEL && count > 0) {
                composer.b0(1616502283)
                k1.m.a(
                    null,
                    ColorTokens.badgeColor,
                    l2.w_2.e,
                    y1.s_2.d(1814671109, BadgeCountContent(count, 1), composer),
                    composer,
                    3456
                )
                composer.p(false)
            } else {
                composer.b0(1617003925)
                composer.p(false)
            }
        } else {
            composer.V()
        }
    }
}
