/*
 * Walks labels in list order and hands each one to i1.e_2.d, the first with values built from
 * highlightColor and every later one with SizeTokens.pickAccent(selected) and w_2.b of textColor
 * with 0.75f. Each call sits between its own c.b0 constant and c.p(false). No label is handled
 * unless c.S returns true; otherwise c.V() runs and the method returns.
 */
package app.inspect

import i0.a1_2
import kotlin.jvm.functions.Function3
import l2.w_2
import o1.j0_2
import theme.SizeTokens

class LabelRowContent(
    private val labels: List<String>,
    private val highlightColor: Long,
    private val selected: Boolean,
    private val textColor: Long,
) : Function3<a1_2, j0_2?, Int, Unit> {

    override fun invoke(
        row: a1_2,
        composer: j0_2?,
        flags: Int,
    ) {
        // The !! makes a null composer throw NullPointerException before any label is handled.
        var c = composer!!
        var dirty = flags
        // The second argument is true unless bits 0x11 of flags equal 16 exactly: flags 16 gives
        // false, while flags 17 or 0 gives true.
        if (!c.S(dirty and 1, (dirty and 0x11) != 16)) {
            c.V()
            return
        }
        // The first label uses the highlight color, the others the regular accent
        labels.forEachIndexed { index, label ->
            if (index == 0) {
                c.b0(1786749520)
                val rowSelected = selected
                i1.e_2.d(
                    label,
                    w_2.b(
                        highlightColor,
                        if (rowSelected) 0.18f else 0.14f,
                    ),
                    highlightColor,
                    null,
                    null,
                    c,
                    0,
                    0x18,
                )
                c.p(false)
            } else {
                c.b0(1787018662)
                val rowSelected = selected
                i1.e_2.d(
                    label,
                    SizeTokens.pickAccent(rowSelected),
                    w_2.b(textColor, 0.75f),
                    null,
                    null,
                    c,
                    0,
                    0x18,
                )
                c.p(false)
            }
        }
    }
}
