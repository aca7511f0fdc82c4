/*
 * Replays a UiHelpers.ProgressDot call from a captured size, index, tint and enabled flag.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.util.UiHelpers;

public final class IconLambda implements Function2 {
    public final float size;
    public final int index;
    public final long tint;
    public final boolean enabled;

    public IconLambda(float size, int index, long tint, boolean enabled) {
        this.size = size;
        this.index = index;
        this.tint = tint;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).intValue();
        // The index, with its low bit set, goes through B and fills ProgressDot's second slot; for
        // example, index 2 reaches B as 3. The enabled flag comes after the composer.
        int changed = o1.h_2.B(this.index | 1);
        UiHelpers.ProgressDot(this.size, changed, this.tint, composer, this.enabled);
        return Unit.INSTANCE;
    }
}
