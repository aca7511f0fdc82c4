/*
 * Renders one of two composables from one set of fields, picked by which constructor ran. The
 * constructor taking hj.a_2 sets variant 0, and invoke then calls DetailUiComponents.DetailsTabs.
 * The one taking k1.j4_2 sets variant 1, and invoke then calls k1.k4_2.b. primary, secondary and
 * tertiary hold different types in each variant and are cast back in invoke.
 */
package app.episodes;

import app.anilist.Language;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentRenderer implements Function2 {
    public final int variant;
    public final e2.o_2 modifier;
    public final boolean enabled;
    public final boolean active;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    /**
     * In variant 0 this is an ordinary argument to DetailsTabs; in variant 1 it is the flag base
     * instead.
     */
    public final int count;

    /**
     * Sets variant 1. Here count is the flag base, which invoke ORs with 1, so 6 becomes 7.
     */
    public ContentRenderer(e2.o_2 modifier, boolean enabled, boolean active, k1.j4_2 primary, g0.i_2 secondary, l2.s0_2 tertiary, int count) {
        this.variant = 1;
        this.modifier = modifier;
        this.enabled = enabled;
        this.active = active;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerObj;
                ((Integer) changedObj).intValue();

                // The flag base is the constant 1 here, because count travels as a normal
                // argument.
                int changedFlags = o1.h_2.B(1);

                DetailUiComponents.DetailsTabs(
                        (hj.a_2) this.primary,
                        this.enabled,
                        (Language) this.secondary,
                        this.active,
                        this.count,
                        (Function1) this.tertiary,
                        this.modifier,
                        composer,
                        changedFlags
                );

                return Unit.INSTANCE;
            default:
        }
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        int changedFlags = o1.h_2.B(this.count | 1);

        k1.k4_2.b(
                this.modifier,
                this.enabled,
                this.active,
                (k1.j4_2) this.primary,
                (g0.i_2) this.secondary,
                (l2.s0_2) this.tertiary,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }

    /**
     * Sets variant 0; the changed argument is not stored.
     */
    public ContentRenderer(hj.a_2 primary, boolean enabled, Language secondary, boolean active, int count, Function1 tertiary, e2.o_2 modifier, int changed) {
        this.variant = 0;
        this.primary = primary;
        this.enabled = enabled;
        this.secondary = secondary;
        this.active = active;
        this.count = count;
        this.tertiary = tertiary;
        this.modifier = modifier;
    }
}
