/*
 * Replays a JsonIds.IconActionButton call with a captured icon, click callback, spacing and
 * padding, returning Unit on each invoke.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import widgets.JsonIds;

public final class LayoutLambda implements Function2 {
    public final r2.f_2 icon;
    public final Function0 onClick;
    public final float spacing;
    public final float padding;
    public final int flags;

    public LayoutLambda(r2.f_2 icon, Function0 onClick, float spacing, float padding, int flags) {
        this.icon = icon;
        this.onClick = onClick;
        this.spacing = spacing;
        this.padding = padding;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // OR-ing with 1 keeps the value handed to B odd, so flags 0 becomes 1. B's result is
        // passed last, after the composer.
        int changed = o1.h_2.B(this.flags | 1);
        JsonIds.IconActionButton(this.icon, this.onClick, this.spacing, this.padding, composer, changed);
        return Unit.INSTANCE;
    }
}
