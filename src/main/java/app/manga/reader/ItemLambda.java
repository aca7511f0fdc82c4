/*
 * Two-argument functions that replay one of two calls with arguments captured at construction:
 * kind 0 calls LibraryVm_Factory.MenuActionItem, and kind 1 calls UiHelpers.SelectionCard. Each
 * constructor fixes the kind and packs its parameters into the shared fields, so a field has a
 * different meaning per kind: state is an icon or a SelectionOption, and pointer is a label or a
 * corner shape. invoke casts the fields back to the types the matching constructor stored, unboxes
 * its integer argument without using the value, and returns Unit.
 */
package app.manga.reader;

import theme.UniformCornerShape;
import o1.h_2;
import o1.j0_2;
import r2.f_2;
import app.ui.util.UiHelpers;
import app.carousel.SelectionOption;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemLambda implements Function2 {
    public final Object state;
    public final int kind;
    public final Object pointer;
    public final Function callback;
    public final int flags;
    public final int changedBits;
    public final boolean enabled;
    public final boolean selected;

    public ItemLambda(f_2 icon, String label, boolean isDestructive, Function0 onClick, boolean showLabel, int $changed, int i) {
        this.kind = 0;
        this.state = icon;
        this.pointer = label;
        this.enabled = isDestructive;
        this.callback = onClick;
        this.selected = showLabel;
        this.changedBits = $changed;
        this.flags = i;
    }

    public ItemLambda(int $changed, SelectionOption option, boolean isNarrow, boolean compact, UniformCornerShape corner, Function1 onClick, int flags) {
        this.kind = 1;
        this.changedBits = $changed;
        this.state = option;
        this.enabled = isNarrow;
        this.selected = compact;
        this.pointer = corner;
        this.callback = onClick;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                f_2 $tmp0 = (f_2) this.state;
                String $tmp1 = (String) this.pointer;
                Function0 $tmp2 = (Function0) this.callback;
                j0_2 composer = (j0_2) p1;
                ((Integer) p2).intValue();
                // changedBits is ORed with 1 before h_2.B, which sets its lowest bit: 6 becomes 7,
                // and 7 stays 7.
                LibraryVm_Factory.MenuActionItem($tmp0, $tmp1, this.enabled, $tmp2, this.selected, composer, h_2.B(this.changedBits | 1), this.flags);
                return Unit.INSTANCE;
            default:
                SelectionOption option = (SelectionOption) this.state;
                UniformCornerShape corner = (UniformCornerShape) this.pointer;
                Function1 onClick = (Function1) this.callback;
                j0_2 composer2 = (j0_2) p1;
                ((Integer) p2).intValue();
                // The roles swap here: changedBits is passed unchanged as the first argument, and
                // flags, ORed with 1, goes through h_2.B.
                UiHelpers.SelectionCard(this.changedBits, option, this.enabled, this.selected, corner, onClick, composer2, h_2.B(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
