/*
 * Replays ReaderChapterItem.Label with the stored style, label, color, click callback and enabled
 * flag whenever it is invoked with an o1.j0_2 and an Integer.
 */
package app.manga.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabelClickLambda implements Function2 {
    public final r2.f_2 style;
    public final String label;
    public final long color;
    public final Function0 onClick;
    public final boolean enabled;
    public final int changed;
    public final int changedFlags;

    public LabelClickLambda(r2.f_2 style, String label, long color, Function0 onClick, boolean enabled, int changed, int changedFlags) {
        this.style = style;
        this.label = label;
        this.color = color;
        this.onClick = onClick;
        this.enabled = enabled;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o2) {
        o1.j0_2 composer = (o1.j0_2) o;
        ((Integer) o2).getClass();
        // changed gets bit 1 set before o1.h_2.B; the Integer argument is only cast and its value
        // is unused.
        int mask = o1.h_2.B(this.changed | 1);
        // changedFlags reaches Label untouched, placed after the mask.
        ReaderChapterItem.Label(this.style, this.label, this.color, this.onClick, this.enabled, composer, mask, this.changedFlags);
        return Unit.INSTANCE;
    }
}
