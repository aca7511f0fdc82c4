/*
 * Replays MotionDefaults.ThemedClick with the stored i0.v_2 model, ReaderTag, enabled flag and
 * click callback whenever it is invoked with an o1.j0_2 and an Integer; both kind branches make
 * the same call.
 */
package app.manga.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ThemedClickLambda implements Function2 {
    public final int kind;
    public final i0.v_2 model;
    public final ReaderTag listener;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changed;

    /**
     * i holds the change mask and i2 the kind, the reverse of the order in which the fields are
     * declared.
     */
    public ThemedClickLambda(i0.v_2 model, ReaderTag listener, boolean enabled, Function0 onClick, int i, int i2) {
        this.kind = i2;
        this.model = model;
        this.listener = listener;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o2) {
        switch (this.kind) {
            case 0: {
                o1.j0_2 composer = (o1.j0_2) o;
                ((Integer) o2).intValue();
                // Bit 1 is set on changed before o1.h_2.B; the Integer argument is only unboxed
                // and its value is unused.
                int mask = o1.h_2.B(this.changed | 1);
                MotionDefaults.ThemedClick(this.model, this.listener, this.enabled, this.onClick, composer, mask);
                return Unit.INSTANCE;
            }
            // Any kind other than 0 lands here and makes the same call.
            default: {
                o1.j0_2 composer = (o1.j0_2) o;
                ((Integer) o2).intValue();
                int mask = o1.h_2.B(this.changed | 1);
                MotionDefaults.ThemedClick(this.model, this.listener, this.enabled, this.onClick, composer, mask);
                return Unit.INSTANCE;
            }
        }
    }
}
