/*
 * A no-argument supplier bound to one p2_2 holder. Nothing is cached here, so each call returns
 * whatever the holder gives at that moment.
 */
package app.ui.compose;

import app.ui.p2_2;

import kotlin.jvm.functions.Function0;

// Even kinds read the held value directly, odd kinds ask the holder for it.
public final class StateValueProvider implements Function0 {
    public final int kind;
    public final p2_2 state;

    public StateValueProvider(p2_2 stateHolder, int i) {
        this.kind = i;
        this.state = stateHolder;
    }

    @Override
    public final Object invoke() {
        // Only kinds 0 to 16 are listed. Any other value, including 18 and negative numbers,
        // reaches the default and calls f, so even kinds above 16 do not read d.
        switch (this.kind) {
            case 0:
                // The result is untyped, so callers cast it themselves. A null d throws
                // NullPointerException here.
                return this.state.d.getValue();
            case 1:
                return this.state.f();
            case 2:
                return this.state.d.getValue();
            case 3:
                return this.state.f();
            case 4:
                return this.state.d.getValue();
            case 5:
                return this.state.f();
            case 6:
                return this.state.d.getValue();
            case 7:
                return this.state.f();
            case 8:
                return this.state.d.getValue();
            case 9:
                return this.state.f();
            case 10:
                return this.state.d.getValue();
            case 11:
                return this.state.f();
            case 12:
                return this.state.d.getValue();
            case 13:
                return this.state.f();
            case 14:
                return this.state.d.getValue();
            case 15:
                return this.state.f();
            case 16:
                return this.state.d.getValue();
            default:
                return this.state.f();
        }
    }
}
