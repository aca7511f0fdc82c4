/*
 * Describes a contiguous run of items that starts at startIndex, has the given size and is backed
 * by a LazyIntervalContent.
 */
package app.session;

import h0.IllegalStateHelper;

public final class LazyRange {
    public final LazyIntervalContent itemProvider;
    public final int size;
    public final int startIndex;

    public LazyRange(int startIndex, int size, LazyIntervalContent itemProvider) {
        this.startIndex = startIndex;
        this.size = size;
        this.itemProvider = itemProvider;
        // Both checks run after the fields are assigned. A negative startIndex or a size of zero
        // or less goes to IllegalStateHelper.fail.
        if (startIndex < 0) {
            IllegalStateHelper.fail("startIndex should be >= 0");
        }
        if (size <= 0) {
            IllegalStateHelper.fail("size should be > 0");
        }
    }
}
