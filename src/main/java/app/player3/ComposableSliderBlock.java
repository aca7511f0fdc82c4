/*
 * Replays PlayerControls.AlphaIconButton with the modifier, width, height, enabled flag, duration
 * and click callback captured at construction. It is invoked with the composer and an Integer and
 * yields Unit.
 */
package app.player3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.h_2;
import o1.j0_2;

import q2.b_2;

public final class ComposableSliderBlock implements Function2 {
    public final b_2 modifier;
    public final float width;
    public final float height;
    public final boolean enabled;
    public final long durationMs;
    public final Function0 onClick;
    public final int changed;
    /**
     * dirty is handed back untouched as the last argument. changed first gets its lowest bit set
     * and then goes through h_2.B.
     */
    public final int dirty;

    public ComposableSliderBlock(b_2 modifier, float width, float height, boolean enabled, long durationMs,
            Function0 onClick, int changed, int dirty) {
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.durationMs = durationMs;
        this.onClick = onClick;
        this.changed = changed;
        this.dirty = dirty;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        final j0_2 composer = (j0_2)obj;
        ((Integer)obj2).intValue();
        PlayerControls.AlphaIconButton(modifier, width, height, enabled, durationMs, onClick, composer, h_2.B(this.changed | 0x1), this.dirty);
        return Unit.INSTANCE;
    }
}
