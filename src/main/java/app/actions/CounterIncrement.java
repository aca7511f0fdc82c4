package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import runtime.CounterState;

/**
 * Every kind adds one to the counter state, so kind does not change the behaviour.
 */
public final class CounterIncrement implements Function0 {
    public final CounterState state;

    public CounterIncrement(int kind, CounterState counterState) {
        this.kind = kind;
        this.state = counterState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CounterState counterState = this.state;
                // Reads then writes, so two concurrent calls can both read the same value and lose
                // one increment.
                counterState.setIntValue(counterState.getIntValue() + 1);
                return Unit.INSTANCE;
            case 1:
                CounterState counterState2 = this.state;
                counterState2.setIntValue(counterState2.getIntValue() + 1);
                return Unit.INSTANCE;
            case 2:
                CounterState counterState3 = this.state;
                counterState3.setIntValue(counterState3.getIntValue() + 1);
                return Unit.INSTANCE;
            case 3:
                CounterState counterState4 = this.state;
                counterState4.setIntValue(counterState4.getIntValue() + 1);
                return Unit.INSTANCE;
            default:
                CounterState counterState5 = this.state;
                counterState5.setIntValue(counterState5.getIntValue() + 1);
                return Unit.INSTANCE;
        }
    }

    public final int kind;
}
