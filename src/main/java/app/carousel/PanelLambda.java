/*
 * Replays a UiHelpers.IconBadge call with a captured index, tint, modifier and container color,
 * returning Unit.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.util.UiHelpers;

public final class PanelLambda implements Function2 {
    public final int index;
    public final long tint;
    public final e2.o_2 modifier;
    public final long containerColor;
    public final int flags;

    public PanelLambda(int index, long tint, e2.o_2 modifier, long containerColor, int flags) {
        this.index = index;
        this.tint = tint;
        this.modifier = modifier;
        this.containerColor = containerColor;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // flags with its low bit set goes through B, so 4 becomes 5. The result is IconBadge's
        // last argument, after the composer.
        int changed = o1.h_2.B(this.flags | 1);
        UiHelpers.IconBadge(this.index, this.tint, this.modifier, this.containerColor, composer, changed);
        return Unit.INSTANCE;
    }
}
