/*
 * Function0 that reads one measurement from the state's item provider. Kind 0 gives the scroll
 * offset, kind 1 the item size, and any other kind the item count minus the visible count as a
 * Float.
 */
package app.session;

import kotlin.jvm.functions.Function0;

public final class LazyMeasureProvider implements Function0 {
    public final int kind;
    public final LazySemanticsNode state;

    public LazyMeasureProvider(LazySemanticsNode state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0:
            return this.state.itemProvider.scrollOffset();
        case 1:
            return this.state.itemProvider.itemSize();
        default:
            LazySemanticsNode lazyListState = this.state;
            // Example: 50 items with 8 visible gives 42.0. If more items are visible than exist,
            // the result is negative.
            return Float.valueOf((float)(lazyListState.itemProvider.itemCount() - lazyListState.itemProvider.visibleCount()));
        }
    }
}
