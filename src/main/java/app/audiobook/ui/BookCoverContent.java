/*
 * Stores the arguments of one BookCoverRenderer.render call and repeats that call when invoked
 * with a composer; render attaches an instance to the scope it gets from composer.t().
 */
package app.audiobook.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BookCoverContent implements Function2 {
    public final long $pageColor;
    public final e2.o_2 $modifier;
    public final float $spineFraction;
    public final y1.n $drawSpine;
    public final int $$dirty;
    public final int $$default;

    public BookCoverContent(long pageColor, e2.o_2 modifier, float spineFraction, y1.n drawSpine, int dirty, int default_) {
        this.$pageColor = pageColor;
        this.$modifier = modifier;
        this.$spineFraction = spineFraction;
        this.$drawSpine = drawSpine;
        this.$$dirty = dirty;
        this.$$default = default_;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        o1.j0_2 composer2 = (o1.j0_2) composer;
        ((Integer) changed).getClass();
        // Bit 1 is set on the stored dirty flags before they pass through o1.h_2.B. The changed
        // argument is only cast to Integer, so a null or non-Integer value throws.
        int updatedFlags = o1.h_2.B(this.$$dirty | 1);
        BookCoverRenderer.render(this.$pageColor, this.$modifier, this.$spineFraction, this.$drawSpine, composer2, updatedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
