/*
 * Two-argument content functions that, by kind, hand a click action built as a ValueChangeAction
 * over the captured action and holder to one of two calls. Kind 0 passes it to ko.c_2.e together
 * with ReaderCache.chaptersCache, while kind 1 and every other kind pass it as the click handler
 * of an icon whose size modifier uses 22. Each branch first calls S on the first argument with
 * bits of the integer second argument, and calls V and emits nothing when that returns false.
 * Otherwise it reads a stored value with P, builds and stores a new ValueChangeAction with l0 only
 * when needed, and passes the stored or new one on. The branches differ in the ValueChangeAction
 * kind (2, 3 or 4) and the call that receives it.
 */
package app.manga.reader;

import e2.o_2;
import app.ui.compose.ValueChangeAction;
import o1.e1;
import o1.j0_2;
import r2.f_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final Function1 action;
    /**
     * Selects the invoke branch (0, 1 or any other value), and through it the kind given to the
     * ValueChangeAction that is built.
     */
    public final int kind;
    public final e1 holder;

    public ContentLambda(Function1 action, e1 holder, int kind) {
        this.kind = kind;
        this.action = action;
        this.holder = holder;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                j0_2 $composer = (j0_2) p1;
                int $force = ((Integer) p2).intValue();
                // The first argument to S is the lowest bit, and the second is true unless the low
                // two bits equal 2: an integer of 2 gives 0 and false, while 3 gives 1 and true.
                if (!$composer.S($force & 1, ($force & 3) != 2)) {
                    $composer.V();
                } else {
                    Function1 it$iv = this.action;
                    boolean invalid$iv$iv = $composer.f(it$iv);
                    e1 it = this.holder;
                    boolean invalid$iv$iv2 = $composer.f(it);
                    Object value$iv$iv = $composer.P();
                    // A new ValueChangeAction is built when f returns true for either captured
                    // value or when P returns the o1.m.a marker; both f calls have already run, so
                    // each captured value is checked on every pass.
                    if ((invalid$iv$iv2 | invalid$iv$iv) || value$iv$iv == o1.m.a) {
                        value$iv$iv = new ValueChangeAction(it$iv, it, 2);
                        $composer.l0(value$iv$iv);
                    }
                    // The cast to Function0 relies on the stored value being the ValueChangeAction
                    // stored through l0 on this pass or an earlier one.
                    ko.c_2.e((Function0) value$iv$iv, null, false, null, null, ReaderCache.chaptersCache, $composer, 1572864, 62);
                }
                return Unit.INSTANCE;
            case 1:
                j0_2 $composer2 = (j0_2) p1;
                int $force2 = ((Integer) p2).intValue();
                if (!$composer2.S($force2 & 1, ($force2 & 3) != 2)) {
                    $composer2.V();
                } else {
                    f_2 imageVector$iv = i1.b_2.w();
                    o_2 size$modifier$iv = i0.q2_2.m(e2.l_2.b, 22);
                    Function1 it2 = this.action;
                    boolean invalid$iv$iv3 = $composer2.f(it2);
                    e1 it3 = this.holder;
                    Object value$iv$iv2 = $composer2.P();
                    // Unlike case 0, only action goes through f here, so a different holder alone
                    // does not cause a new ValueChangeAction, and the stored one keeps the holder
                    // it was built with.
                    if (invalid$iv$iv3 || value$iv$iv2 == o1.m.a) {
                        value$iv$iv2 = new ValueChangeAction(it2, it3, 3);
                        $composer2.l0(value$iv$iv2);
                    }
                    // The stored action becomes the click handler that c0.b0_2.c adds to the size
                    // modifier, and k1.a1_2.b receives that modifier together with the vector from
                    // i1.b_2.w.
                    k1.a1_2.b(imageVector$iv, null, c0.b0_2.c(size$modifier$iv, false, null, null, (Function0) value$iv$iv2, 15), 0L, $composer2, 48, 8);
                }
                return Unit.INSTANCE;
            default:
                j0_2 $composer3 = (j0_2) p1;
                int $force3 = ((Integer) p2).intValue();
                if (!$composer3.S($force3 & 1, ($force3 & 3) != 2)) {
                    $composer3.V();
                } else {
                    f_2 imageVector$iv2 = i1.b_2.w();
                    o_2 size$modifier$iv2 = i0.q2_2.m(e2.l_2.b, 22);
                    Function1 it4 = this.action;
                    boolean invalid$iv$iv4 = $composer3.f(it4);
                    e1 it5 = this.holder;
                    Object value$iv$iv3 = $composer3.P();
                    if (invalid$iv$iv4 || value$iv$iv3 == o1.m.a) {
                        // Identical to case 1 except that the ValueChangeAction is built with kind
                        // 4.
                        value$iv$iv3 = new ValueChangeAction(it4, it5, 4);
                        $composer3.l0(value$iv$iv3);
                    }
                    k1.a1_2.b(imageVector$iv2, null, c0.b0_2.c(size$modifier$iv2, false, null, null, (Function0) value$iv$iv3, 15), 0L, $composer3, 48, 8);
                }
                return Unit.INSTANCE;
        }
    }
}
