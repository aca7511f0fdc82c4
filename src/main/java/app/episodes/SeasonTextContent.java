/*
 * Holds the text, style, weight, enabled flag and flags for one SyncRow.SeasonLabel call. It makes
 * that call when invoked as a two-argument function with an o1.j0_2 as the first argument.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SeasonTextContent implements Function2 {
    public final String text;
    public final e2.o_2 style;
    public final float weight;
    public final boolean enabled;
    public final int flags;

    public SeasonTextContent(String text, e2.o_2 style, float weight, boolean enabled, int flags) {
        this.text = text;
        this.style = style;
        this.weight = weight;
        this.enabled = enabled;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).intValue();
        // Bit 0 is set on the stored flags, so flags 0 becomes 1. The incoming Integer is unboxed,
        // which throws on null, but its value is never used.
        int changedFlags = o1.h_2.B(this.flags | 1);
        SyncRow.SeasonLabel(this.text, this.style, this.weight, this.enabled, (o1.j0_2) composerArg, changedFlags);
        return Unit.INSTANCE;
    }
}
