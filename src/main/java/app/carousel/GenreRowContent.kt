/*
 * Draws a two-cell selector. An indicator one cell wide is built from an offset block derived from
 * selectionOffset and is emitted before a row of two equally wide clickable cells whose content
 * comes from itemContent. Each cell's click handler is built from its index and onSelect, and
 * itemContent learns whether that index equals selectedIndex. Derived values are kept through the
 * composer and rebuilt only when their inputs change.
 */
package app.carousel

import app.manga.reader.u1_2
import i0.k2_2
import i0.q2_2
import o1.c3_2

class GenreRowContent(
    @JvmField val selectionOffset: c3_2,
    @JvmField val flat: Boolean,
    @JvmField val indicatorColor: Long,
    @JvmField val onSelect: (Int) -> Unit,
    @JvmField val itemContent: y1.n,
    @JvmField val selectedIndex: Int
) : Function3<i0.z_2, o1.j0_2, Int, Unit> {
    override fun invoke(boxScope: i0.z_2, composer: o1.j0_2, changed: Int) {
        var dirty = changed
        // When the bits under mask 6 are clear, records whether composer.f(boxScope) was true (4)
        // or not (2).
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composer.f(boxScope)) 4 else 2)
        }
        // shouldRun is false only when the bits under 0x13 are exactly 18: dirty 18 gives false,
        // dirty 2 or 19 gives true; skipBit is the lowest bit.
        val shouldRun = (dirty and 0x13) != 18
        val skipBit = dirty and 1
        if (composer.S(skipBit, shouldRun)) {
            // Two equal segments share the available width
            val segmentWidth = boxScope.c() / 2
            val cornerRadius = 8f
            val shape = ah.f0_2(cornerRadius, 0.5f)
            val base = e2.l_2.b
            val widthModifier = q2_2.q(base, segmentWidth)
            val rowHeight = 28f
            val indicatorBase = q2_2.g(widthModifier, rowHeight)
            // The offset block depends on segmentWidth and selectionOffset, so it is rebuilt and
            // passed to composer.l0 when either changed or the stored value equals o1.m.a;
            // otherwise the earlier block is reused.
            val widthChanged = composer.c(segmentWidth)
            val offsetState = selectionOffset
            val offsetChanged = widthChanged or composer.f(offsetState)
            var offsetBlock = composer.P()
            val empty = o1.m.a
            if (offsetChanged || offsetBlock == empty) {
                offsetBlock = eh.p_2(segmentWidth, offsetState, 2)
                composer.l0(offsetBlock)
            }
            // Built from indicatorBase and the offset block, one segment wide and rowHeight tall;
            // flat passes 0 instead of 1.5 as the second argument.
            val indicator = i2.i_2.a(
                i2.i_2.h(
                    i0.k_2.q(indicatorBase, offsetBlock as (Any?) -> Nothing),
                    if (flat) 0f else 1.5f,
                    shape,
                    0L,
                    0L,
                    24
                ),
                shape
            )
            val rectangle = l2.d0_2.b
            i0.q_2.a(c0.p_2.e(indicator, indicatorColor, rectangle), composer, 0)
            val rowModifier = q2_2.e(base, 1f)
            val rowPolicy = k2_2.a(i0.i_2.a, e2.b_2.j, composer, 0)
            val keyHash = composer.T.hashCode()
            val locals = composer.l()
            val materialized = ko.c_2.H(rowModifier, composer)
            val constructor = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.o0()
            }
            o1.h_2.z(rowPolicy, e3.h_2.f, composer)
            o1.h_2.z(locals, e3.h_2.e, composer)
            o1.h_2.z(keyHash, e3.h_2.g, composer)
            o1.h_2.w(composer, e3.h_2.h)
            o1.h_2.z(materialized, e3.h_2.d, composer)
            composer.b0(-1987665592)
            // Exactly two cells, matching the halving of the width; each uses the same size and
            // shape calls as the indicator.
            for (index in 0 until 2) {
                val cell = i2.i_2.a(q2_2.g(q2_2.q(base, segmentWidth), rowHeight), ah.f0_2(cornerRadius, 0.5f))
                // The stored interaction object is reused and only created through a0.u0_2.d when
                // the stored value equals o1.m.a.
                var interaction = composer.P()
                if (interaction == empty) {
                    interaction = a0.u0_2.d(composer)
                }
                val interactionSource = interaction as g0.i_2
                val onSelectCallback = onSelect
                // The click handler captures index, so it is rebuilt whenever onSelect or index
                // changed.
                val clickChanged = composer.f(onSelectCallback) or composer.d(index)
                var onClick = composer.P()
                if (clickChanged || onClick == empty) {
                    onClick = u1_2(index, 2, onSelectCallback)
                    composer.l0(onClick)
                }
                val clickable = c0.b0_2.b(cell, interactionSource, null, false, null, onClick as () -> Unit, 28)
                val cellPolicy = i0.q_2.d(e2.b_2.e, false)
                val cellKeyHash = composer.T.hashCode()
                val cellLocals = composer.l()
                val cellMaterialized = ko.c_2.H(clickable, composer)
                val cellConstructor = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(cellConstructor)
                } else {
                    composer.o0()
                }
                o1.h_2.z(cellPolicy, e3.h_2.f, composer)
                o1.h_2.z(cellLocals, e3.h_2.e, composer)
                o1.h_2.z(cellKeyHash, e3.h_2.g, composer)
                o1.h_2.w(composer, e3.h_2.h)
                o1.h_2.z(cellMaterialized, e3.h_2.d, composer)
                // Example: with selectedIndex 1, cell 0 gets false and cell 1 true; an index
                // outside 0..1 leaves both unselected.
                itemContent.invoke(index, index == selectedIndex, composer, 0)
                composer.p(true)
            }
            composer.p(false)
            composer.p(true)
        } else {
            // When composer.S returns false the whole body is skipped and only composer.V runs.
            composer.V()
        }
    }
}
