package app.manga.reader;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Supplies one of three values chosen by kind: for kind 0 a pair of the current index and a 0..20
 * progress step, otherwise the boolean from state.j.
 */
public final class ProgressSupplier implements Function0 {
    public final int kind;
    public final k0.c0_2 state;

    public ProgressSupplier(k0.c0_2 state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        k0.c0_2 state = this.state;
        boolean result;
        switch (kind) {
            case 0:
                o1.d3_2 compositionLocal = MotionDefaults.compositionLocal;
                int current = ((o1.k1_2) state.e.b).h();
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
                    int roundToInt = MathKt.roundToInt((float) ((o1.k1_2) state.e.c).h() / total * 20);
                    Integer integer = current;
                    // Clamps so a reading past the total, or a negative one, still lands in 0..20.
                    Integer integer1 = RangesKt.coerceIn(roundToInt, 0, 20);
                    pair = new Pair<>(integer, integer1);
                }
                return pair;
            case 1:
                result = state.j.a();
                break;
            // Kinds 1 and any other value read the same flag.
            default:
                result = state.j.a();
                break;
        }
        return Boolean.valueOf(result);
    }
}
