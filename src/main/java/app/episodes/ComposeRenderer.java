/*
 * One Function2 shared by two UI calls: each constructor fixes kind and fills the common fields
 * with objects whose real types depend on that kind. invoke casts the composer, null-checks the
 * Integer, and casts source, block and style back to the kind's types before calling
 * DetailUiComponents.NavButton or ComposeUiComponents.renderStatsCard. Both paths pass flags with
 * its low bit set through o1.h_2.B and forward modifiers unchanged.
 */
package app.episodes;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.markdown.ComposeUiComponents;

/**
 * Recomposition lambda: case 0 renders a navigation button, case 1 a stats card.
 */
public final class ComposeRenderer implements Function2 {

    public final int kind;
    public final Object source;
    public final boolean flag;
    public final Function block;
    public final e2.o_2 theme;
    public final Object style;
    public final String label;
    public final int flags;
    public final int modifiers;

    /**
     * Kind 0: source is an hj.a_2, block a Function0 and style an r2.f_2, matching the casts in
     * the first arm.
     */
    public ComposeRenderer(final hj.a_2 source, final boolean flag, final Function0 block, final e2.o_2 theme, final r2.f_2 style, final String label, final int flags, final int modifiers) {
        this.kind = 0;
        this.source = source;
        this.flag = flag;
        this.block = block;
        this.theme = theme;
        this.style = style;
        this.label = label;
        this.flags = flags;
        this.modifiers = modifiers;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (kind) {
            case 0: {
                final hj.a_2 source = (hj.a_2) this.source;
                final Function0 block = (Function0) this.block;
                final r2.f_2 style = (r2.f_2) this.style;
                final o1.j0_2 c = (o1.j0_2) o;
                ((Integer) o2).getClass();
                // flags | 0x1 forces the low bit on, e.g. flags 6 becomes 7 and flags 7 stays 7.
                final int n2 = o1.h_2.B(this.flags | 0x1);
                DetailUiComponents.NavButton(source, flag, block, theme, style, label, c, n2, this.modifiers);
                return Unit.INSTANCE;
            }
            default: {
                final String source = (String) this.source;
                final Function3 block = (Function3) this.block;
                final y1.n style = (y1.n) this.style;
                final o1.j0_2 c = (o1.j0_2) o;
                ((Integer) o2).getClass();
                final int n3 = o1.h_2.B(this.flags | 0x1);
                // Argument order differs from the constructor's: flag and label come before source
                // here.
                ComposeUiComponents.renderStatsCard(flag, label, source, theme, block, style, c, n3, this.modifiers);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Kind 1: source holds a String, block a Function3 and style a y1.n; fields of other types
     * would make invoke throw ClassCastException.
     */
    public ComposeRenderer(final boolean flag, final String label, final String source, final e2.o_2 theme, final Function3 block, final y1.n style, final int flags, final int modifiers) {
        this.kind = 1;
        this.flag = flag;
        this.label = label;
        this.source = source;
        this.theme = theme;
        this.block = block;
        this.style = style;
        this.flags = flags;
        this.modifiers = modifiers;
    }
}
