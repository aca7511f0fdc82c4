/*
 * Zero-argument action whose arg4 chooses the order of steps: 0 sets flag to false before invoking
 * callback, while any other value invokes callback first and only then sets flag to true.
 */
package app.draw;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs a callback and clears or sets a flag state around it.
 */
public final class ToggleAction implements Function0 {
    public final int arg4;
    public final Function0 callback;
    public final MutableState flag;

    public ToggleAction(Function0 callback, MutableState flag, int arg4) {
        this.arg4 = arg4;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public Object invoke() {
                switch (arg4) {
                    case 0: {
                    this.flag.setValue(Boolean.FALSE);
                    this.callback.invoke();
                    return Unit.INSTANCE;
                    }
                    default: {
                    // If callback throws here, flag keeps its previous value, whereas in the 0
                    // branch it has already been cleared before callback runs.
                    this.callback.invoke();
                    this.flag.setValue(Boolean.TRUE);
                    return Unit.INSTANCE;
                    }
                }
            }
}
