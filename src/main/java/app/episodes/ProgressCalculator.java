package app.episodes;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Computes a Boolean scroll threshold (variants 0 and 1) or a clamped page index (variant 2).
 */
public final class ProgressCalculator implements Function0 {
    public final int variant;
    public final float size;
    public final e0.d4_2 scrollState;
    public final int limit;

    public ProgressCalculator(float size, c0.p2_2 scrollState, int limit, int variant) {
        this.variant = variant;
        this.size = size;
        this.scrollState = scrollState;
        this.limit = limit;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                float current = ((c0.p2_2) this.scrollState).a.h();

                // True once the distance left, size minus current scroll, is greater than limit,
                // e.g. 1000 - 700 = 300 > 200.
                return Boolean.valueOf(this.size - current > this.limit);
            case 1:
                float currentValue = ((c0.p2_2) this.scrollState).a.h();

                return Boolean.valueOf(this.size - currentValue > this.limit);
            default:
        }
        k0.c0_2 pagerState = (k0.c0_2) this.scrollState;

        // Page position = (page * size + offset) / size, e.g. (2*400 + 200)/400 = 2.5.
        float position = (((o1.k1_2) pagerState.e.b).h() * this.size +
                ((o1.k1_2) pagerState.e.c).h()) / this.size;

        int roundedInt = MathKt.roundToInt(position);

        // Rounded and clamped to 0..limit-1; limit must be at least 1 for the range to be valid.
        return Integer.valueOf(RangesKt.coerceIn(roundedInt, 0, this.limit - 1));
    }

    public ProgressCalculator(k0.c0_2 pagerState, float size, int limit) {
        this.variant = 2;
        this.scrollState = pagerState;
        this.size = size;
        this.limit = limit;
    }
}
