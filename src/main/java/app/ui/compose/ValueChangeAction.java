/*
 * Binds a Function1 to a MutableState, so each later call delivers the state's value at that
 * moment rather than the value at construction.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

// Passes the current text of the state to the change callback.
public final class ValueChangeAction implements Function0 {
    public final int kind;
    public final Function1 onChange;
    public final MutableState stateHolder;

    public ValueChangeAction(Function1 function1, MutableState mutableState, int i) {
        this.kind = i;
        this.onChange = function1;
        this.stateHolder = mutableState;
    }

    @Override
    public final Object invoke() {
        // All kinds, 0 to 4 and any other, run identical code, so kind never changes the result.
        switch (this.kind) {
            case 0:
                // The cast needs a String or null. Another type throws ClassCastException here,
                // while null passes and reaches onChange as null.
                String str = (String) this.stateHolder.getValue();
                // Whatever onChange returns is dropped, and this callback always returns
                // Unit.INSTANCE.
                this.onChange.invoke(str);
                return Unit.INSTANCE;
            case 1:
                String str2 = (String) this.stateHolder.getValue();
                this.onChange.invoke(str2);
                return Unit.INSTANCE;
            case 2:
                String str3 = (String) this.stateHolder.getValue();
                this.onChange.invoke(str3);
                return Unit.INSTANCE;
            case 3:
                String str4 = (String) this.stateHolder.getValue();
                this.onChange.invoke(str4);
                return Unit.INSTANCE;
            default:
                String str5 = (String) this.stateHolder.getValue();
                this.onChange.invoke(str5);
                return Unit.INSTANCE;
        }
    }
}
