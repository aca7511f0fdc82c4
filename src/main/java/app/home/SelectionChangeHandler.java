/*
 * Handles an index chosen in a filter UI, updates a SearchFilterState and gives haptic feedback
 * each time. Kind 0 toggles watch statuses in the state's genre set, capped at three, and index 0
 * clears the set. Any other kind ignores the index and clears the tags and category.
 */
package app.home;

import android.view.View;

import java.util.List;

import app.haptics.HapticFeedback;
import app.text.ThemeMode;
import app.library.model.WatchStatus;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class SelectionChangeHandler implements Function1 {
    public final int kind;
    public final View view;
    public final SearchFilterState selectionState;

    public SelectionChangeHandler(View view, SearchFilterState filterstate, int i) {
        kind = i;
        this.view = view;
        selectionState = filterstate;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Integer num = (Integer) obj;
        switch (kind) {
            case 0: {
                int index = num;
                View view = this.view;
                SearchFilterState filterstate = selectionState;
                // Index 0 empties the set whatever it held before.
                if (index == 0) {
                    HapticFeedback.perform(view, ThemeMode.Light);
                    filterstate.setGenres(EmptySet.INSTANCE);
                } else {
                    // position 0 is "all", the statuses start at position 1
                    List listVarargs = WatchStatus.ALL;
                    index--;
                    // The index must be in range. For example, index 3 becomes
                    // WatchStatus.ALL.get(2), and an index past the list size throws
                    // IndexOutOfBoundsException.
                    WatchStatus watchstatus = (WatchStatus) listVarargs.get(index);
                    // A status that is already present is removed even when three are selected, so
                    // the cap only blocks additions. With three statuses chosen, tapping a fourth
                    // gives a warning tick and leaves the set unchanged.
                    if (filterstate.getGenres().contains(watchstatus)) {
                        HapticFeedback.perform(view, ThemeMode.Light);
                        filterstate.setGenres(SetsKt.minus(filterstate.getGenres(), watchstatus));
                    } else if (filterstate.getGenres().size() < 3) {
                        HapticFeedback.perform(view, ThemeMode.Light);
                        filterstate.setGenres(SetsKt.plus(filterstate.getGenres(), watchstatus));
                    } else {
                        HapticFeedback.perform(view, ThemeMode.Warning);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // The argument is only unboxed and its value plays no part, though a null argument
                // would throw here.
                num.intValue();
                HapticFeedback.perform(this.view, ThemeMode.Light);
                EmptyList list = EmptyList.INSTANCE;
                SearchFilterState filterstate = selectionState;
                filterstate.setTags(list);
                // The category is reset to an empty string, not to null.
                filterstate.setCategory("");
                return Unit.INSTANCE;
            }
        }
    }
}
