/*
 * Captures every argument of a MotionKt.StatusBanner call so the call can be replayed later as a
 * two-argument function that receives the composer.
 */
package app.drawing;

import e2.o_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import o1.h_2;
import o1.j0_2;

public final class ContentRenderer implements Function2 {
    public final EmptyStateKind owner;
    public final String title;
    public final o_2 shape;
    public final String subtitle;
    public final float scale;
    public final String hint;
    public final Function0 action;
    public final long background;
    public final long foreground;
    public final boolean enabled;
    public final int flags;
    public final int tint;

    public ContentRenderer(EmptyStateKind owner, String title, o_2 shape, String subtitle, float scale, String hint, Function0 action, long background, long foreground, boolean enabled, int flags, int tint) {
        this.owner = owner;
        this.title = title;
        this.shape = shape;
        this.subtitle = subtitle;
        this.scale = scale;
        this.hint = hint;
        this.action = action;
        this.background = background;
        this.foreground = foreground;
        this.enabled = enabled;
        this.flags = flags;
        this.tint = tint;
    }

    /**
     * Casts the first argument to the composer type and unboxes the second argument without using
     * it. It then calls StatusBanner with the stored fields, passing flags run through h_2.B with
     * the lowest bit forced on, and returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        j0_2 composer = (j0_2) obj;
        ((Integer) obj2).intValue();
        int changed = h_2.B(flags | 1);
        MotionKt.StatusBanner(owner, title, shape, subtitle, scale, hint, action, background, foreground, enabled, composer, changed, tint);
        return Unit.INSTANCE;
    }
}
