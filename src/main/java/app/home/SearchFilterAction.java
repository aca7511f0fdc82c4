/*
 * A no-argument action bound to a view and a shared SearchFilterState. Variants 0, 1 and 2 pass
 * RATING, EPISODES and TITLE, along with the view and the state, to
 * FilterSheetKt.toggleSortOption. Any other variant gives light haptic feedback and then resets
 * genres, the year, score and episode ranges, tags and category on the shared state.
 */
package app.home;

import android.view.View;

import app.feedback.HapticFeedback;
import app.library.model.ItemModel;
import app.text.ThemeMode;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class SearchFilterAction implements Function0 {
    public final int $variant;
    public final View $view;
    public final SearchFilterState $filterState;

    public SearchFilterAction(View view, SearchFilterState filterState, int variant) {
        this.$variant = variant;
        this.$view = view;
        this.$filterState = filterState;
    }

    @Override
    public final Object invoke() {
        switch (this.$variant) {
            case 0:
                FilterSheetKt.toggleSortOption(this.$view, this.$filterState, ItemModel.SortOption.RATING);
                return Unit.INSTANCE;
            case 1:
                FilterSheetKt.toggleSortOption(this.$view, this.$filterState, ItemModel.SortOption.EPISODES);
                return Unit.INSTANCE;
            case 2:
                FilterSheetKt.toggleSortOption(this.$view, this.$filterState, ItemModel.SortOption.TITLE);
                return Unit.INSTANCE;
            // The haptic feedback fires before the state changes. The reset leaves the sort option
            // untouched, and each range is replaced through setValue with a new closed range.
            default:
                HapticFeedback.perform(this.$view, ThemeMode.Light);
                SearchFilterState searchFilterState = this.$filterState;
                searchFilterState.setGenres(EmptySet.INSTANCE);
                // The reset year range runs from 1950 to the state's current year; score goes back
                // to 0 to 10 and the episode slider to 0 to 1.
                searchFilterState.getYearRange().setValue(RangesKt.rangeTo(1950.0F, searchFilterState.getCurrentYear()));
                searchFilterState.getScoreRange().setValue(RangesKt.rangeTo(0.0F, 10.0F));
                searchFilterState.getEpisodeSliderRange().setValue(RangesKt.rangeTo(0.0F, 1.0F));
                // Tags become an empty list and the category an empty string, while genres above
                // become an empty set.
                searchFilterState.setTags(EmptyList.INSTANCE);
                searchFilterState.setCategory("");
                return Unit.INSTANCE;
        }
    }
}
