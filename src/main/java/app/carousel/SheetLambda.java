/*
 * Replays an AppHelpers.CompactNavButton call with twelve captured values: an icon, a close
 * callback, a modifier, a dismissible flag, size limits, a Backdrop, a tint, a title, a duration
 * and x and y offsets. Each invoke casts its first argument to o1.j0_2 and returns Unit.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util.AppHelpers;
import effects.Backdrop;

public final class SheetLambda implements Function2 {
    public final r2.f_2 icon;
    public final Function0 onClose;
    public final e2.o_2 modifier;
    public final boolean dismissible;
    public final float maxWidth;
    public final float maxHeight;
    public final Backdrop backdrop;
    public final long tint;
    public final String title;
    public final long duration;
    public final float offsetX;
    public final float offsetY;
    public final int flags;

    public SheetLambda(r2.f_2 icon, Function0 onClose, e2.o_2 modifier, boolean dismissible, float maxWidth, float maxHeight, Backdrop backdrop, long tint, String title, long duration, float offsetX, float offsetY, int flags) {
        this.icon = icon;
        this.onClose = onClose;
        this.modifier = modifier;
        this.dismissible = dismissible;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.backdrop = backdrop;
        this.tint = tint;
        this.title = title;
        this.duration = duration;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The second argument's value is ignored and only its type is enforced just above, so a
        // null or non-Integer throws. flags gains its low bit before B, so 6 becomes 7, and B's
        // result is the only int passed on.
        int changed = o1.h_2.B(this.flags | 1);
        AppHelpers.CompactNavButton(this.icon, this.onClose, this.modifier, this.dismissible, this.maxWidth, this.maxHeight, this.backdrop, this.tint, this.title, this.duration, this.offsetX, this.offsetY, composer, changed);
        return Unit.INSTANCE;
    }
}
