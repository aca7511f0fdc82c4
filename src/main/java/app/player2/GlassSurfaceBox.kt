/*
 * Calls ImageIcon with the stored tint, blur radius and background color when composer.S, given
 * bit 0 of changed and whether bits 0x11 differ from 16, returns true; otherwise it calls
 * composer.V.
 */
package app.player2

import kotlin.Unit
import kotlin.jvm.functions.Function3

class GlassSurfaceBox(
    val blurRadius: Float,
    val tint: Int,
    val backgroundColor: Long,
) : Function3<i0.v_2, o1.j0_2, Int, Unit> {
    override fun invoke(
        badgeScope: i0.v_2,
        composer: o1.j0_2,
        changed: Int,
    ) {
        if (composer.S(changed and 1, changed and 0x11 != 16)) {
            ImageIcon(tint, blurRadius, backgroundColor, null, composer, 0, 8)
        } else {
            composer.V()
        }
    }
}
