/*
 * Holds the arguments of one DetailUiComponents.IconLabelButton call: a label, a start and end
 * time in milliseconds, a click callback, a style and a flags value. It makes that call whenever
 * it is invoked as a two-argument function with an o1.j0_2 as the first argument.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentBridge implements Function2 {
    public final String label;
    public final r2.f_2 theme;
    public final long startMillis;
    public final long endMillis;
    public final Function0 onClick;
    public final e2.o_2 style;
    public final int flags;

    public ContentBridge(String label, r2.f_2 theme, long startMillis, long endMillis, Function0 onClick, e2.o_2 style, int flags) {
        this.label = label;
        this.theme = theme;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.onClick = onClick;
        this.style = style;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        o1.j0_2 composer = (o1.j0_2) composerArg;
        ((Integer) changedArg).getClass();
        // The incoming Integer is only cast and never read, so a null or non-Integer second
        // argument throws before the call. Bit 0 of the stored flags is forced on, so flags 4
        // becomes 5 before it reaches o1.h_2.B.
        int changedFlags = o1.h_2.B(this.flags | 1);
        DetailUiComponents.IconLabelButton(this.label, this.theme, this.startMillis, this.endMillis, this.onClick, this.style, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
