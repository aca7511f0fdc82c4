/*
 * Picks a click handler by the ordinal of status and passes it to ko.c_2.e. It also passes
 * i0.q2_2.c when enabled is true and e2.l_2.b otherwise, and wraps an AnimeEntry for status, item
 * and itemId through y1.s_2.d. When the composer's S check fails, only V is called.
 */
package app.home

import app.entry.AnimeEntry
import app.library.model.AnimeDetails
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3

class ButtonMenuContent(
    val status: SyncPanelState,
    val onPrimaryClick: Function0<Unit>,
    val onSecondaryClick: Function0<Unit>,
    val enabled: Boolean,
    val item: AnimeDetails,
    val itemId: Long
) : Function3<i0.v_2, o1.j0_2, Int, Unit> {
    override fun invoke(
        badgeScope: i0.v_2,
        composer: o1.j0_2,
        changed: Int,
    ) {
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            // Ordinal 0 selects onPrimaryClick and 1 selects onSecondaryClick. Any higher ordinal
            // throws NoWhenBranchMatchedException.
            val spec = when (status.ordinal) {
                0 -> onPrimaryClick
                1 -> onSecondaryClick
                else -> throw NoWhenBranchMatchedException()
            }
            ko.c_2.e(
                spec,
                if (enabled) i0.q2_2.c else e2.l_2.b,
                false,
                null,
                null,
                y1.s_2.d(
                    -1732494479,
                    AnimeEntry(status, item, itemId),
                    composer
                ),
                composer,
                24 shl 16,
                60
            )
        } else {
            composer.V()
        }
    }
}
