/*
 * Adapts one of two composable calls to a two-argument function of a composer and an Integer. The
 * constructor that is used fixes $variant: the filter-state constructor leads to
 * FilterSheetKt.StatusFilter and the start/title/subtitle constructor leads to StatRow.Content.
 * The shared Object fields $settings and $BottomNav are cast back in invoke to the types that
 * constructor stored, so the variant and those fields must stay in step.
 */
package app.home;

import app.stats.StatRow;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DockActionLambda implements Function2 {
    public final int $variant;
    /**
     * Holds the title String in variant 1 or the SearchFilterState in variant 0; invoke casts it
     * by variant, so a mismatch throws ClassCastException.
     */
    public final Object $settings;
    public final boolean $middle;
    public final boolean $trailing;
    public final Object $BottomNav;
    public final long $start;

    public DockActionLambda(long start, String title, String subtitle, boolean middle, boolean trailing, int changed) {
        this.$variant = 1;
        this.$start = start;
        this.$settings = title;
        this.$BottomNav = subtitle;
        this.$middle = middle;
        this.$trailing = trailing;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            case 0:
                SearchFilterState filterState = (SearchFilterState) this.$settings;
                SortFilterStrings sortFilterStrings = (SortFilterStrings) this.$BottomNav;
                o1.j0_2 composer = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                // The second argument is only type-checked as an Integer. The flags handed on come
                // from o1.h_2.B(1), not from that argument and not from the constructor's changed
                // value.
                int updateChangedFlags = o1.h_2.B(1);
                FilterSheetKt.StatusFilter(filterState, sortFilterStrings, this.$middle, this.$trailing, this.$start, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                String title = (String) this.$settings;
                String subtitle = (String) this.$BottomNav;
                o1.j0_2 composer2 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = o1.h_2.B(1);
                StatRow.Content(this.$start, title, subtitle, this.$middle, this.$trailing, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }

    public DockActionLambda(SearchFilterState filterState, SortFilterStrings strings, boolean middle, boolean trailing, long start, int changed) {
        this.$variant = 0;
        this.$settings = filterState;
        this.$BottomNav = strings;
        this.$middle = middle;
        this.$trailing = trailing;
        this.$start = start;
    }
}
