/*
 * A no-argument function that calls its two-argument callback with a fixed pair of Booleans chosen
 * by index, then returns TRUE. Index 0 passes (true, true), 1 passes (false, true) and 2 passes
 * (true, false). Any other index falls through to (false, false). The callback's own return value
 * is discarded.
 */
package app.player2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BooleanAction implements Function0 {

    public final int index;
    public final Function2 callback;

    public BooleanAction(int index, Function2 callback) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                Boolean true0 = Boolean.TRUE;
                this.callback.invoke(true0, true0);
            }
            return Boolean.TRUE;
            case 1:
                this.callback.invoke(Boolean.FALSE, Boolean.TRUE);
                return Boolean.TRUE;
            case 2:
                this.callback.invoke(Boolean.TRUE, Boolean.FALSE);
                return Boolean.TRUE;
        }
        Boolean false0 = Boolean.FALSE;
        this.callback.invoke(false0, false0);
        return Boolean.TRUE;
    }
}
