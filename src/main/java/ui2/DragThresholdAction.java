/*
 * Drag-end action. If the shared offset is below the negated threshold, it asks the
 * PullRefreshState to animate into refreshing. Whether or not that happens, it then resets the
 * offset to 0.
 */
package ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class DragThresholdAction implements Function0 {
    public final float threshold;
    public final PullRefreshState owner;
    public final MutableState offsetState;

    public DragThresholdAction(float threshold, PullRefreshState this_rememberPullRefreshState, MutableState mutableState2) {
        this.threshold = threshold;
        this.owner = this_rememberPullRefreshState;
        this.offsetState = mutableState2;
    }

    @Override
    public final Object invoke() {
        // With a threshold of 80, an offset of -100 triggers a refresh while -50 does not.
        // offsetState must hold a Number, or the cast throws.
        if (((Number) this.offsetState.getValue()).floatValue() < (-this.threshold)) {
            this.owner.animateToRefreshing();
        }
        // Resetting runs on both paths, so each new drag starts from zero.
        this.offsetState.setValue(Float.valueOf(0.0f));
        return Unit.INSTANCE;
    }
}
