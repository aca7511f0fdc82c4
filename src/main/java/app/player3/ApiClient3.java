/*
 * Adapts a captured label list, selected index, selection and dismiss callbacks and a modifier
 * into a two-argument function. Each call renders TrackListKt.LabelWheel with the composer it
 * receives. All state is fixed at construction.
 */
package app.player3;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ApiClient3 implements Function2 {
    public final int kind;
    public final List labels;
    public final int selectedIndex;
    public final Function1 onSelect;
    public final e2.o_2 modifier;
    public final Function0 onDismiss;

    public ApiClient3(List labels, int selectedIndex, Function1 onSelect, e2.o_2 modifier, Function0 onDismiss, int flags, int kind) {
        this.kind = kind;
        this.labels = labels;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both branches make the same LabelWheel call, so the kind value does not change what is
        // rendered. Any kind other than 0 takes the default branch.
        switch (this.kind) {
            case 0:
                // The first argument must be an o1.j0_2 and the second a Number, or the casts
                // throw ClassCastException. The number's value is read and then dropped.
                o1.j0_2 composer = (o1.j0_2) composerArg;
                ((Number) changedArg).intValue();
                TrackListKt.LabelWheel(this.labels, this.selectedIndex, this.onSelect, this.modifier, this.onDismiss, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
            default:
                o1.j0_2 otherComposer = (o1.j0_2) composerArg;
                ((Number) changedArg).intValue();
                TrackListKt.LabelWheel(this.labels, this.selectedIndex, this.onSelect, this.modifier, this.onDismiss, otherComposer, o1.h_2.B(1));
                return Unit.INSTANCE;
        }
    }
}
