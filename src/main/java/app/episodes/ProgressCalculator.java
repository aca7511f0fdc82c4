/*
 * Derives scroll facts for three variants held in one Function0. Variants 0 and 1 read a
 * ScrollState and return whether more than limit remains between its value and size. Variant 2
 * reads a LazyListState and returns an item index clamped to the valid range.
 */
package app.episodes;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class ProgressCalculator implements Function0 {
    public final int variant;
    public final float size;
    public final androidx.compose.foundation.gestures.ScrollableState scrollState;
    public final int limit;

    public ProgressCalculator(float size, androidx.compose.foundation.ScrollState scrollState, int limit, int variant) {
        this.variant = variant;
        this.size = size;
        this.scrollState = scrollState;
        this.limit = limit;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                float current = ((androidx.compose.foundation.ScrollState) this.scrollState).getValue();

                // The distance must strictly exceed limit. With size 1000, value 850 and limit
                // 100, 150 > 100 gives true; at value 900 the result is false.
                return Boolean.valueOf(this.size - current > this.limit);
            case 1:
                float currentValue = ((androidx.compose.foundation.ScrollState) this.scrollState).getValue();

                return Boolean.valueOf(this.size - currentValue > this.limit);
            default:
        }
        androidx.compose.foundation.lazy.LazyListState pagerState = (androidx.compose.foundation.lazy.LazyListState) this.scrollState;

        // Turns index plus pixel offset into fractional items. With index 2, offset 60 and size
        // 100 this gives 2.6, which rounds to 3; with limit 3 it is then clamped to 2.
        float position = (pagerState.getFirstVisibleItemIndex() * this.size +
                pagerState.getFirstVisibleItemScrollOffset()) / this.size;

        int roundedInt = MathKt.roundToInt(position);

        // limit must be at least 1, because coerceIn throws when the minimum 0 exceeds limit - 1.
        return Integer.valueOf(RangesKt.coerceIn(roundedInt, 0, this.limit - 1));
    }

    public ProgressCalculator(androidx.compose.foundation.lazy.LazyListState pagerState, float size, int limit) {
        this.variant = 2;
        this.scrollState = pagerState;
        this.size = size;
        this.limit = limit;
    }
}
