/*
 * Replays PlayerControls.ActionLabel with the modifier, label, enabled flag, click callback and
 * duration captured at construction. It takes the composer and an Integer and yields Unit.
 */
package app.player3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.h_2;
import o1.j0_2;

import q2.b_2;

public final class ComposableButtonBlock implements Function2 {
    public final b_2 modifier;
    public final String label;
    public final boolean enabled;
    public final Function0 onClick;
    public final long durationMs;
    public final int changed;

    public ComposableButtonBlock(b_2 modifier, String label, boolean enabled, Function0 onClick, long durationMs,
            int changed) {
        this.modifier = modifier;
        this.label = label;
        this.enabled = enabled;
        this.onClick = onClick;
        this.durationMs = durationMs;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        final j0_2 composer = (j0_2)obj;
        ((Integer)obj2).intValue();
        // On every replay the stored changed mask goes through h_2.B with its lowest bit set; the
        // Integer argument only has to be a non-null Integer.
        PlayerControls.ActionLabel(modifier, label, enabled, onClick, durationMs, composer, h_2.B(this.changed | 0x1));
        return Unit.INSTANCE;
    }
}
