/*
 * Collects Boolean flow values in one of two ways, chosen by $variant. Variant 0 sets the state to
 * true on a true value and ignores false values. Any other variant treats the state's current
 * value as a Function1 and calls it with every value.
 */
package app.home;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlagCollector implements FlowCollector {
    public final int $variant;
    public final MutableState $mutableState;

    public FlagCollector(MutableState state, int variant) {
        this.$variant = variant;
        this.$mutableState = state;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.$variant) {
            case 0:
                // A false value never resets the state, so once true it stays true as far as this
                // collector is concerned.
                if (((Boolean) value).booleanValue()) {
                    this.$mutableState.setValue(Boolean.TRUE);
                    break;
                }
                break;
            default:
                boolean visible = ((Boolean) value).booleanValue();
                ((Function1) this.$mutableState.getValue()).invoke(visible);
                break;
        }
        return Unit.INSTANCE;
    }
}
