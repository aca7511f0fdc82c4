package app.manga.reader;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Supplies one of three values chosen by kind: for kind 0 a pair of the current index and a 0..20
 * progress step, otherwise whether the list can scroll further.
 */
public final class ProgressSupplier implements Function0 {
    public final int kind;
    public final LazyListState state;

    public ProgressSupplier(LazyListState state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        LazyListState state = this.state;
        boolean result;
        switch (kind) {
            case 0:
                int current = state.getFirstVisibleItemIndex();
                int total = MotionDefaults.totalItems(state, current);
                // pair of the current index and the progress scaled to 0..20
                Pair pair;
                // With no items there is nothing to divide by, so progress is reported as 0
                // instead of dividing by zero.
                if (total <= 0) {
                    Integer integer = current;
                    Integer integer1 = 0;
                    pair = new Pair<>(integer, integer1);
                } else {
                    // Scales the ratio to 20 steps before rounding; for example 7 of 10 gives 0.7
                    // * 20 = 14.
                    int roundToInt = MathKt.roundToInt((float) state.getFirstVisibleItemScrollOffset() / total * 20);
                    Integer integer = current;
                    // Clamps so a reading past the total, or a negative one, still lands in 0..20.
                    Integer integer1 = RangesKt.coerceIn(roundToInt, 0, 20);
                    pair = new Pair<>(integer, integer1);
                }
                return pair;
            case 1:
                result = state.getCanScrollForward();
                break;
            // Kinds 1 and any other value read the same flag.
            default:
                result = state.getCanScrollForward();
                break;
        }
        return Boolean.valueOf(result);
    }
}
