/*
 * Function2 that unboxes two Integer arguments and passes them, with the stored TargetCallback, to
 * IntPairHandler.handle, then returns Unit. Both kinds take the same path.
 */
package app.session;

import fl.TargetCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntPairCallback implements Function2 {
    public final int kind;
    public final IntPairHandler state;
    public final TargetCallback callback;

    public IntPairCallback(IntPairHandler state, TargetCallback callback, int kind) {
        this.kind = kind;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments must be Integers. A null fails with NullPointerException on unboxing, and
        // any other type fails with ClassCastException.
        int intValue = (Integer) obj;
        int intValue2 = (Integer) obj2;
        switch (this.kind) {
            case 0:
                state.handle(callback, intValue, intValue2);
                return Unit.INSTANCE;
            default:
                state.handle(callback, intValue, intValue2);
                return Unit.INSTANCE;
        }
    }
}
