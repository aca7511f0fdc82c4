/*
 * Deferred call to ShiftSelector: invoke forwards the captured spec, label set, selection flag and
 * change callback with the caller's first argument. Both switch branches are identical, so
 * switching_field does not change the outcome.
 */
package app.markdown;

import app.stats2.LabelSet;
import app.stats2.ProfileShift;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class ItemLambda implements Function2 {
    public final int switching_field;
    public final Function1 onChange;
    public final ProfileShift spec;
    public final boolean selected;
    public final LabelSet sizes;

    /**
     * flags is not stored; every call passes a fixed B(9) instead.
     */
    public ItemLambda(ProfileShift spec, LabelSet labelSet, boolean z, Function1 function1, int flags, int i) {
        this.switching_field = i;
        this.spec = spec;
        this.sizes = labelSet;
        this.selected = z;
        this.onChange = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                j0_2 other = (j0_2) obj;
                ((Integer) obj2).intValue();
                MarkdownLayouts.ShiftSelector(this.spec, this.sizes, this.selected, this.onChange, other, o1.h_2.B(9));
                return Unit.INSTANCE;
            default:
                j0_2 other2 = (j0_2) obj;
                ((Integer) obj2).intValue();
                MarkdownLayouts.ShiftSelector(this.spec, this.sizes, this.selected, this.onChange, other2, o1.h_2.B(9));
                return Unit.INSTANCE;
        }
    }
}
