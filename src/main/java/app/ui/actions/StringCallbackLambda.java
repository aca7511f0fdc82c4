/*
 * Defers a call of a Function1 with a fixed string until invoke, exposing it as a no-argument
 * function.
 */
package app.ui.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringCallbackLambda implements Function0 {
    public final int type;
    public final Function1 callback;
    public final String value;

    public StringCallbackLambda(String value, int n, Function1 callback) {
        this.type = n;
        this.callback = callback;
        this.value = value;
    }

    public final Object invoke() {
        // Every type, including values outside 0 and 1, does the same thing: one callback call
        // with value, then Unit.
        switch (this.type) {
            case 0:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
