/*
 * A Function0 callback that adds one to the MutableIntState it holds; every kind performs the same
 * increment.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableIntState;

public final class CounterIncrement implements Function0 {
    public final MutableIntState state;

    /**
     * kind comes first here, while several sibling classes take it last.
     */
    public CounterIncrement(int kind, MutableIntState counterState) {
        this.kind = kind;
        this.state = counterState;
    }

    @Override
    public final Object invoke() {
        // All five branches are identical, so kind tells instances apart but never changes the
        // effect.
        switch (this.kind) {
            case 0:
                MutableIntState counterState = this.state;
                // Java int addition wraps, so an increment at Integer.MAX_VALUE stores
                // Integer.MIN_VALUE. Each call reads and writes the value once.
                counterState.setIntValue(counterState.getIntValue() + 1);
                return Unit.INSTANCE;
            case 1:
                MutableIntState counterState2 = this.state;
                counterState2.setIntValue(counterState2.getIntValue() + 1);
                return Unit.INSTANCE;
            case 2:
                MutableIntState counterState3 = this.state;
                counterState3.setIntValue(counterState3.getIntValue() + 1);
                return Unit.INSTANCE;
            case 3:
                MutableIntState counterState4 = this.state;
                counterState4.setIntValue(counterState4.getIntValue() + 1);
                return Unit.INSTANCE;
            default:
                MutableIntState counterState5 = this.state;
                counterState5.setIntValue(counterState5.getIntValue() + 1);
                return Unit.INSTANCE;
        }
    }

    public final int kind;
}
