/*
 * Replays PlayerControls.IconWithText with the modifier, click callback, style, duration, text and
 * alpha captured at construction. It is invoked with the composer and an Integer and yields Unit.
 */
package app.player3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import e2.o_2;

import o1.h_2;
import o1.j0_2;

import q2.b_2;

public final class ComposableTextBlock implements Function2 {
    public final b_2 modifier;
    public final Function0 onClick;
    public final o_2 style;
    public final long durationMs;
    public final String text;
    public final float alpha;
    public final int changed;
    public final int dirty;

    public ComposableTextBlock(b_2 modifier, Function0 onClick, o_2 style, long durationMs, String text, float alpha,
            int changed, int dirty) {
        this.modifier = modifier;
        this.onClick = onClick;
        this.style = style;
        this.durationMs = durationMs;
        this.text = text;
        this.alpha = alpha;
        this.changed = changed;
        this.dirty = dirty;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        final j0_2 composer = (j0_2)obj;
        ((Integer)obj2).intValue();
        // Argument order must match IconWithText. changed is sent with its lowest bit set through
        // h_2.B, and dirty is sent as stored.
        PlayerControls.IconWithText(modifier, onClick, style, durationMs, text, alpha, composer, h_2.B(this.changed | 0x1), this.dirty);
        return Unit.INSTANCE;
    }
}
