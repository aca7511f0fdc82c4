/*
 * Captures a title, a selection flag, a long value, an enabled flag, a click callback and a
 * modifier, then replays them into CommonUtilsKt.SelectableChip on each invoke and returns Unit.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util.CommonUtilsKt;

public final class DisplayLambda implements Function2 {
    public final String title;
    public final boolean selected;
    public final long value;
    public final boolean enabled;
    public final Function0 onClick;
    public final e2.o_2 modifier;

    public DisplayLambda(String title, boolean selected, long value, boolean enabled, Function0 onClick, e2.o_2 modifier, int flags) {
        this.title = title;
        this.selected = selected;
        this.value = value;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // B is given the constant 1, so the final int never depends on the captured fields. The
        // second invoke argument only has to be a non-null Integer.
        int changed = o1.h_2.B(1);
        CommonUtilsKt.SelectableChip(this.title, this.selected, this.value, this.enabled, this.onClick, this.modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
