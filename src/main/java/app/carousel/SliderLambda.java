/*
 * Replays a UiHelpers.IosSwitch call with a captured enabled flag, modifier, tint and one-argument
 * change callback, returning Unit on each invoke.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.util.UiHelpers;

public final class SliderLambda implements Function2 {
    public final boolean enabled;
    public final e2.o_2 modifier;
    public final long tint;
    public final Function1 onChange;
    public final int flags;
    public final int defaultFlags;

    public SliderLambda(boolean enabled, e2.o_2 modifier, long tint, Function1 onChange, int flags, int defaultFlags) {
        this.enabled = enabled;
        this.modifier = modifier;
        this.tint = tint;
        this.onChange = onChange;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // flags is OR-ed with 1 before B, so 0 becomes 1. defaultFlags follows B's result
        // unchanged as the last argument.
        int changed = o1.h_2.B(this.flags | 1);
        UiHelpers.IosSwitch(this.enabled, this.modifier, this.tint, this.onChange, composer, changed, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
