/*
 * Orders values first by the primary comparator and breaks ties by a second key chosen by mode.
 * Mode 0 uses a BarChartEntry's nativeName; any other mode uses a Map.Entry's key. The primary
 * comparator must really be a SortOrderComparator, and the compared objects must match the mode,
 * or compare throws ClassCastException.
 */
package app.stats2;

import java.util.Comparator;
import java.util.Map;

import app.flow.SortOrderComparator;

import kotlin.comparisons.ComparisonsKt;

public final class TieBreakComparator implements Comparator {
    public final Comparator primary;

    // 0 compares chart entries, otherwise map entries by key
    public final int mode;

    public TieBreakComparator(Comparator comparator, int mode) {
        this.mode = mode;
        this.primary = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                int iCompare = ((SortOrderComparator) this.primary).compare(obj, obj2);
                // Kotlin's compareValues treats null as smaller than any value, so on a tie an
                // entry with a null nativeName sorts before a named one.
                return iCompare == 0 ? ComparisonsKt.compareValues(((BarChartEntry) obj).nativeName, ((BarChartEntry) obj2).nativeName) : iCompare;
            default:
                int iCompare2 = ((SortOrderComparator) this.primary).compare(obj, obj2);
                return iCompare2 == 0 ? ComparisonsKt.compareValues((Comparable) ((Map.Entry) obj).getKey(), (Comparable) ((Map.Entry) obj2).getKey()) : iCompare2;
        }
    }
}
