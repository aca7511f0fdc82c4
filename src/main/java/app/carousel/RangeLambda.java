/*
 * Replays a JsonIds.RangeSliderRow call with two float ranges, a change callback, a modifier and
 * the ints value and min, returning Unit on each invoke.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedFloatingPointRange;

import widgets.JsonIds;

public final class RangeLambda implements Function2 {
    public final ClosedFloatingPointRange range;
    public final Function1 onChange;
    public final ClosedFloatingPointRange steps;
    public final e2.o_2 modifier;
    public final int value;
    public final int min;
    public final int max;
    public final int flags;

    public RangeLambda(ClosedFloatingPointRange range, Function1 onChange, ClosedFloatingPointRange steps, e2.o_2 modifier, int value, int min, int max, int flags) {
        this.range = range;
        this.onChange = onChange;
        this.steps = steps;
        this.modifier = modifier;
        this.value = value;
        this.min = min;
        this.max = max;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The int routed through B is max with its low bit set, so 10 becomes 11. flags is passed
        // unchanged after it, and max is not forwarded in any other position.
        int changed = o1.h_2.B(this.max | 1);
        JsonIds.RangeSliderRow(this.range, this.onChange, this.steps, this.modifier, this.value, this.min, composer, changed, this.flags);
        return Unit.INSTANCE;
    }
}
