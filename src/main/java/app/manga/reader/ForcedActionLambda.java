/*
 * Replays one of two calls with stored arguments, chosen by kind, which each constructor fixes.
 * The Function0 constructor sets 0 and leads to MotionDefaults.ForcedAction; the AnimeDetails
 * constructor sets 1 and leads to AnimeStats.Heading.
 */
package app.manga.reader;

import app.library.model.AnimeDetails;
import app.markdown.AnimeStats;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ForcedActionLambda implements Function2 {
    public final int kind;
    /**
     * Typed Object so both constructors can share it; each branch casts it back to the type its
     * constructor took.
     */
    public final Object target;
    public final boolean force;
    public final int changed;

    public ForcedActionLambda(boolean force, int changed, Function0 target) {
        this.kind = 0;
        this.force = force;
        this.target = target;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o2) {
        switch (this.kind) {
            case 0: {
                Function0 target = (Function0) this.target;
                o1.j0_2 composer = (o1.j0_2) o;
                ((Integer) o2).intValue();
                // Bit 1 is set on the stored mask before o1.h_2.B; the Integer argument is only
                // unboxed and its value is not used.
                int mask = o1.h_2.B(this.changed | 1);
                MotionDefaults.ForcedAction(this.force, target, composer, mask);
                return Unit.INSTANCE;
            }
            // Reached only for kind 1, given the two constructors.
            default: {
                AnimeDetails target = (AnimeDetails) this.target;
                o1.j0_2 composer = (o1.j0_2) o;
                ((Integer) o2).intValue();
                int mask = o1.h_2.B(this.changed | 1);
                AnimeStats.Heading(target, this.force, composer, mask);
                return Unit.INSTANCE;
            }
        }
    }

    public ForcedActionLambda(AnimeDetails target, boolean force, int changed) {
        this.kind = 1;
        this.target = target;
        this.force = force;
        this.changed = changed;
    }
}
