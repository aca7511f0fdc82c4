/*
 * Wraps a stored boolean and a one-argument callback as a no-argument function: each invoke passes
 * the negation of the stored value to the callback and returns Unit.
 */
package app.manga.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BoolNegateCallback implements Function0 {
    public final int kind;
    public final boolean value;
    public final Function1 callback;

    public BoolNegateCallback(int kind, Function1 callback, boolean value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                // A captured value of true is passed on as false, and false as true, boxed as
                // Boolean.
                this.callback.invoke(Boolean.valueOf(!this.value));
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Boolean.valueOf(!this.value));
                return Unit.INSTANCE;
        }
    }
}
