/*
 * Wraps an int and a one-argument callback as a no-argument function that passes the value, boxed
 * as Integer, to the callback on each invoke and returns Unit. Kind 1 passes the negated value,
 * and every other kind passes it as stored.
 */
package app.manga.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntCallback implements Function0 {
    public final int value;
    public final int kind;
    public final Function1 callback;

    public IntCallback(int value, int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 1:
                // Negation uses int arithmetic, so a value of 5 is passed as -5, while
                // Integer.MIN_VALUE overflows and stays negative.
                this.callback.invoke(Integer.valueOf(-this.value));
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
        }
    }
}
