/*
 * Replays BottomSheetKt.scrollPopup with the stored visibility flag, anchor modifier and extra
 * value whenever it is invoked with an o1.j0_2 composer.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScrollPopup implements Function2 {
    public final boolean visible;
    public final e2.o_2 anchor;
    public final int flags;
    public final int extra;

    public ScrollPopup(boolean visible, e2.o_2 anchor, int flags, int extra) {
        this.visible = visible;
        this.anchor = anchor;
        this.flags = flags;
        this.extra = extra;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        o1.j0_2 composer = (o1.j0_2) p0;
        // The lowest bit of flags is set before o1.h_2.B, so a flags value of 4 becomes 5.
        int updatedFlags = o1.h_2.B(this.flags | 1);
        BottomSheetKt.scrollPopup(this.visible, this.anchor, composer, updatedFlags, this.extra);
        return Unit.INSTANCE;
    }
}
