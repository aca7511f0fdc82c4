/*
 * Captures the arguments for one CommonUtilsKt.FormatTile call and replays them, in constructor
 * order, each time it is invoked as a two-argument function, returning Unit. The first invoke
 * argument is cast to o1.j0_2 and passed through in the slot after modifier.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util.CommonUtilsKt;

public final class BindingLambda implements Function2 {
    public final r2.f_2 icon;
    public final long minWidth;
    public final String label;
    public final boolean selected;
    public final boolean enabled;
    public final int count;
    public final boolean checked;
    public final q0.f_2 cornerRadius;
    public final long duration;
    public final Function0 onClick;
    public final e2.o_2 modifier;

    public BindingLambda(r2.f_2 icon, long minWidth, String label, boolean selected, boolean enabled, int count, boolean checked, q0.f_2 cornerRadius, long duration, Function0 onClick, e2.o_2 modifier, int flags) {

        this.icon = icon;
        this.minWidth = minWidth;
        this.label = label;
        this.selected = selected;
        this.enabled = enabled;
        this.count = count;
        this.checked = checked;
        this.cornerRadius = cornerRadius;
        this.duration = duration;
        this.onClick = onClick;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The getClass call above makes a non-Integer second argument throw ClassCastException and
        // a null one throw NullPointerException before anything is drawn. The final int is
        // whatever o1.h_2.B returns for the constant 1, so it never depends on captured state.
        int changed = o1.h_2.B(1);
        CommonUtilsKt.FormatTile(this.icon, this.minWidth, this.label, this.selected, this.enabled, this.count, this.checked, this.cornerRadius, this.duration, this.onClick, this.modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
