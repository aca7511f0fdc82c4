/*
 * Stores every argument of MotionSheetKt.motionSheet (the a0.y0_2 state, the click callback, three
 * modifiers, colors, paddings, duration and content) and repeats that call each time invoke runs
 * with an o1.j0_2 composer. The second invoke argument is not read.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import recommendations.RecommendationsState;

public final class SwitchContent implements Function2 {
    public final a0.y0_2 state;
    public final Function0 onClick;
    public final boolean enabled;
    public final e2.o_2 leading;
    public final e2.o_2 trailing;
    public final e2.o_2 label;
    public final RecommendationsState colors;
    public final float startPadding;
    public final float endPadding;
    public final long duration;
    public final y1.n content;
    public final int flagsA;
    public final int flagsB;

    public SwitchContent(a0.y0_2 state, Function0 onClick, boolean enabled, e2.o_2 leading, e2.o_2 trailing, e2.o_2 label, RecommendationsState colors, float startPadding, float endPadding, long duration, y1.n content, int flagsA, int flagsB) {
        this.state = state;
        this.onClick = onClick;
        this.enabled = enabled;
        this.leading = leading;
        this.trailing = trailing;
        this.label = label;
        this.colors = colors;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.duration = duration;
        this.content = content;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        o1.j0_2 composer = (o1.j0_2) p0;
        // Only flagsA is adjusted: its lowest bit is set before o1.h_2.B, so 8 becomes 9. flagsB
        // reaches motionSheet as stored.
        int updatedFlags = o1.h_2.B(this.flagsA | 1);
        MotionSheetKt.motionSheet(this.state, this.onClick, this.enabled, this.leading, this.trailing, this.label, this.colors, this.startPadding, this.endPadding, this.duration, this.content, composer, updatedFlags, this.flagsB);
        return Unit.INSTANCE;
    }
}
