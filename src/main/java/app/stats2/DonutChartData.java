/*
 * Immutable holder for donut-chart data: a slices list plus two counts. Equality, hashing and the
 * string form are all built from those three fields. The constructor stores the given list
 * reference as is.
 */
package app.stats2;

import java.util.ArrayList;


public final class DonutChartData {
    public final int top5CountSum;
    public final int totalTitles;
    public final ArrayList slices;

    public DonutChartData(ArrayList slices, int top5CountSum, int totalTitles) {
        this.top5CountSum = top5CountSum;
        this.totalTitles = totalTitles;
        this.slices = slices;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof DonutChartData)) {
                return false;
            }
            DonutChartData donutChartData = (DonutChartData) obj;
            // Two instances are equal only when both counts match and the slices lists are equal
            // element by element.
            if (this.top5CountSum != donutChartData.top5CountSum || this.totalTitles != donutChartData.totalTitles || !this.slices.equals(donutChartData.slices)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds top5CountSum, then totalTitles, then the slices hash, with multiplier 31. For
        // example, top5CountSum 2, totalTitles 10 and a slices hash of 0 give (10 + 2 * 31) * 31 =
        // 2232.
        return this.slices.hashCode() + (this.totalTitles + Integer.hashCode(this.top5CountSum) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "DonutChartData(top5CountSum=" + this.top5CountSum + ", totalTitles=" + this.totalTitles + ", slices=" + this.slices + ")";
    }
}
