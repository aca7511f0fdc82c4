/*
 * Defers one filter-sheet section as a two-argument function of a composer and an Integer. invoke
 * calls FilterSheetKt.RatingFilter when $variant is 0 and FilterSheetKt.ScoreFilter for any other
 * value, passing the same stored state, strings and enabled flag.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DockBindingLambda implements Function2 {
    public final int $variant;
    public final SearchFilterState $settings;
    public final SortFilterStrings $strings;
    public final boolean $enabled;

    public DockBindingLambda(SearchFilterState filterSettings, SortFilterStrings strings, boolean enabled, int changed, int variant) {
        this.$variant = variant;
        this.$settings = filterSettings;
        this.$strings = strings;
        this.$enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.$variant;
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The variant comes straight from the caller, so every nonzero value selects ScoreFilter,
        // not just 1.
        switch (variant) {
            case 0: {
                int updateChangedFlags = o1.h_2.B(1);
                FilterSheetKt.RatingFilter(this.$settings, this.$strings, this.$enabled, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags2 = o1.h_2.B(1);
                FilterSheetKt.ScoreFilter(this.$settings, this.$strings, this.$enabled, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            }
        }
    }
}
