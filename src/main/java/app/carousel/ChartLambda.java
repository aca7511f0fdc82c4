/*
 * Replays a ColorMath.ValueChart call with twelve captured values: sizes, colors, a modifier, an
 * index and four callbacks, the last being a three-argument content function. Each invoke casts
 * its first argument to o1.j0_2, checks that the second is an Integer, forwards everything in
 * constructor order and returns Unit.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import charts.ColorMath;

public final class ChartLambda implements Function2 {
    public final float width;
    public final e2.o_2 modifier;
    public final long tint;
    public final long containerColor;
    public final long contentColor;
    public final float height;
    public final float spacing;
    public final int index;
    public final Function0 onClick;
    public final Function1 onChange;
    public final Function1 onSelect;
    public final Function3 content;

    public ChartLambda(float width, e2.o_2 modifier, long tint, long containerColor, long contentColor, float height, float spacing, int index, Function0 onClick, Function1 onChange, Function1 onSelect, Function3 content, int flags) {
        this.width = width;
        this.modifier = modifier;
        this.tint = tint;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.height = height;
        this.spacing = spacing;
        this.index = index;
        this.onClick = onClick;
        this.onChange = onChange;
        this.onSelect = onSelect;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be an o1.j0_2; any other type throws ClassCastException before
        // ValueChart runs.
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // Because the argument is the literal 1, the final int handed on is the same on every
        // invoke.
        int changed = o1.h_2.B(1);
        ColorMath.ValueChart(this.width, this.modifier, this.tint, this.containerColor, this.contentColor, this.height, this.spacing, this.index, this.onClick, this.onChange, this.onSelect, this.content, composer, changed);
        return Unit.INSTANCE;
    }
}
