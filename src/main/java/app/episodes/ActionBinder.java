/*
 * Packs three Object slots and a long so one Function2 class can render any of three composable
 * calls, chosen by variant. invoke casts the slots to the types its branch needs, forwards them
 * with a flag value from o1.h_2.B, and returns Unit. The slots hold different types in each
 * variant, so a variant and its slot contents must be set together. A mismatch fails with
 * ClassCastException only when invoke runs.
 */
package app.episodes;

import app.home.FilterSheetKt;
import app.home.SearchFilterState;
import app.home.SortFilterStrings;
import app.library.model.AnimeDetails;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionBinder implements Function2 {
    /**
     * Selects the branch in invoke. 0 and 1 each have a case, and every other value reaches the
     * code after the switch.
     */
    public final int variant;
    public final Object first;
    public final Object second;
    public final long value;
    public final Object third;

    /**
     * Takes the variant from the caller; the changed argument is not stored.
     */
    public ActionBinder(Object first, Object second, long value, Object third, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.value = value;
        this.third = third;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerObj;
                ((Integer) changedObj).intValue();
                // The changed value handed to invoke is unboxed but not used; the flag base here
                // is the constant 1.
                int changedFlags = o1.h_2.B(1);
                DetailsMenuKt.menuItemRow(
                        (r2.f_2) this.first,
                        (String) this.second,
                        this.value,
                        (Function0) this.third,
                        composer,
                        changedFlags
                );
                return Unit.INSTANCE;
            case 1:
                o1.j0_2 filterComposer = (o1.j0_2) composerObj;
                ((Integer) changedObj).intValue();
                int filterChangedFlags = o1.h_2.B(1);
                FilterSheetKt.FilterSheetContent(
                        (SearchFilterState) this.first,
                        (AnimeDetails) this.second,
                        (SortFilterStrings) this.third,
                        this.value,
                        filterComposer,
                        filterChangedFlags
                );
                return Unit.INSTANCE;
            default:
        }
        // Reached for any variant other than 0 or 1. The slots are read as Float, e2.o_2 and List,
        // and the flag base is 433.
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();
        int changedFlags = o1.h_2.B(433);
        qj.d_2.j(
                (Float) this.first,
                (e2.o_2) this.second,
                this.value,
                (List) this.third,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }

    /**
     * Fixes variant to 1 for the filter sheet. Here third comes before value in the parameter
     * list, unlike the general constructor, so check argument order when calling.
     */
    public ActionBinder(SearchFilterState first, AnimeDetails second, SortFilterStrings third, long value, int changed) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.value = value;
    }
}
