/*
 * Bundles many small callbacks over one MutableState into a single Function0 chosen by kind. Kinds
 * 1, 2, 3 and 8 store true. Kinds 0 and 4 through 7 store false, and kind 11 stores null. Kinds 9
 * and 10 read the state as a Function1 or Function0 to produce lazy list content or an item
 * provider. Any other kind returns the state's current Boolean. Every kind works on the same
 * state, so the type it holds must suit the kind fixed at construction.
 */
package app.compose2;

import androidx.compose.foundation.lazy.LazyListIntervalContent;
import androidx.compose.foundation.lazy.LazyListItemProvider;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateSetter implements Function0 {
    public final int kind;
    public final MutableState state;

    /**
     * The arguments come in the order state then kind.
     */
    public StateSetter(MutableState state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                // Kind 9 wraps the stored Function1 as a lazy list's content and kind 10 invokes the
                // stored Function0 for its item provider; both expect the state to hold that type.
                return new LazyListIntervalContent((Function1) this.state.getValue());
            case 10:
                // The stored Function0 is called on every invocation, so a new provider is
                // produced each time instead of being reused.
                return (LazyListItemProvider) ((Function0) this.state.getValue()).invoke();
            case 11:
                this.state.setValue(null);
                return Unit.INSTANCE;
            default:
                // getClass throws NullPointerException when the state holds null, as it does after
                // a kind 11 setter has run. For example, kind 12 on a state holding TRUE returns
                // TRUE.
                Boolean bool = (Boolean) this.state.getValue();
                bool.getClass();
                return bool;
        }
    }
}
