/*
 * Holds four boolean options, an onSelect callback and a changed value. On invoke it forwards them
 * in that order to PickerComposablesKt.ratingModeSelector and returns Unit.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeRenderer2 implements Function2 {
    public final boolean firstOption;
    public final boolean secondOption;
    public final boolean thirdOption;
    public final boolean fourthOption;
    public final Function1 onSelect;
    public final int changed;

    public ComposeRenderer2(
            boolean firstOption,
            boolean secondOption,
            boolean thirdOption,
            boolean fourthOption,
            Function1 onSelect,
            int changed
    ) {
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.onSelect = onSelect;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        // Sets the lowest bit of the stored changed value before passing it through o1.h_2.B, so a
        // stored 4 becomes 5 while 5 stays 5. The changed value handed to invoke is unboxed but
        // not used.
        int changedFlags = o1.h_2.B(this.changed | 1);

        PickerComposablesKt.ratingModeSelector(
                this.firstOption,
                this.secondOption,
                this.thirdOption,
                this.fourthOption,
                this.onSelect,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }
}
