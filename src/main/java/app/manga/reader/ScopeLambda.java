/*
 * Two-argument functions that replay a captured call: kind 0 calls LibraryVm_Factory.CountSelector
 * with two ints and an action, and kind 1 calls SourceScreensKt.LibraryContent with an int and a
 * LibraryViewModel. invoke unboxes its integer argument but does not use it, and returns Unit.
 */
package app.manga.reader;

import o1.h_2;
import o1.j0_2;
import app.settings.ui.LibraryViewModel;
import app.settings.ui.SourceScreensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScopeLambda implements Function2 {
    public final Object action;
    public final int count;
    public final int kind;
    public final int flags;

    public ScopeLambda(int citation, int date, Function1 onAction, int i) {
        this.kind = 0;
        this.count = citation;
        this.flags = date;
        this.action = onAction;
    }

    public ScopeLambda(int $dirty, LibraryViewModel vm, int $changed) {
        this.kind = 1;
        this.count = $dirty;
        this.action = vm;
        this.flags = $changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                j0_2 $composer = (j0_2) p1;
                ((Integer) p2).intValue();
                // Kind 0 passes the constant 1 to h_2.B, while kind 1 passes its captured flags
                // ORed with 1.
                LibraryVm_Factory.CountSelector(this.count, this.flags, (Function1) this.action, $composer, h_2.B(1));
                return Unit.INSTANCE;
            default:
                j0_2 composer = (j0_2) p1;
                ((Integer) p2).intValue();
                SourceScreensKt.LibraryContent(this.count, (LibraryViewModel) this.action, composer, h_2.B(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
