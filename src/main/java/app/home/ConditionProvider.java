/*
 * Answers one of four questions about a ListLayoutState, chosen by kind. Kinds 0 and 1 compare its
 * counters with thresholds, kind 2 asks its scroll state whether it can scroll, and any other kind
 * returns the content's item list.
 */
package app.home;

import app.log.ListLayoutState;
import runtime.CounterState;

import kotlin.jvm.functions.Function0;

public final class ConditionProvider implements Function0 {
    public final int kind;
    public final ListLayoutState controller;

    public ConditionProvider(ListLayoutState listlayoutstatecontroller, int i) {
        kind = i;
        controller = listlayoutstatecontroller;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ListLayoutState controller = this.controller;
                // True when the primary counter is above zero or the secondary counter is above
                // 20. For example, counts 0 and 21 give true, while counts 0 and 20 give false.
                return Boolean.valueOf(((CounterState) controller.counters.primaryCounter).count() > 0 || ((CounterState) controller.counters.secondaryCounter).count() > 20);
            }
            case 1:
                // Needs a primary count of at least 5: a count of 4 gives false and 5 gives true.
                return Boolean.valueOf(((CounterState) this.controller.counters.primaryCounter).count() > 4);
            case 2:
                return this.controller.scrollState.isScrollable();
            default:
                return this.controller.getContent().items;
        }
    }
}
