/*
 * Runs a confirm step for a UI control: a light haptic tick on the view, then the stored callback,
 * then the shared visible state set to true. All three kind values run the same three steps, so
 * kind changes nothing about the result.
 */
package app.home;

import android.view.View;

import app.haptics.HapticFeedback;
import app.text.ThemeMode;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmAction implements Function0 {

    public final int kind;
    public final Function0 onConfirm;
    public final MutableState visibleState;
    public final View view;

    public ConfirmAction(View view_, Function0 function0, MutableState mutablestate, int i) {
        kind = i;
        view = view_;
        onConfirm = function0;
        visibleState = mutablestate;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                HapticFeedback.perform(view, ThemeMode.Light);
                // The callback runs before the state is set to true, so code inside the callback
                // still reads the earlier value of visibleState.
                onConfirm.invoke();
                visibleState.setValue(Boolean.TRUE);

                return Unit.INSTANCE;
            case 1:
                HapticFeedback.perform(view, ThemeMode.Light);
                onConfirm.invoke();
                visibleState.setValue(Boolean.TRUE);

                return Unit.INSTANCE;
            default:
                HapticFeedback.perform(view, ThemeMode.Light);
                onConfirm.invoke();
                visibleState.setValue(Boolean.TRUE);

                return Unit.INSTANCE;
        }
    }
}
