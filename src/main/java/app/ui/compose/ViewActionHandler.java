/*
 * Binds a view and a y8.n controller into a click callback. variant picks the haptic type and the
 * controller action that follows it.
 */
package app.ui.compose;

import android.view.View;

import app.haptics.HapticFeedback;
import app.text.ThemeMode;
import app.helpers.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Click handler that plays a haptic effect before acting on the controller.
public final class ViewActionHandler implements Function0 {
    public final int variant;
    public final View view;
    public final y8.n callback;

    public ViewActionHandler(View view, y8.n controller, int i) {
        this.variant = i;
        this.view = view;
        this.callback = controller;
    }

    @Override
    public final Object invoke() {
        // Variant 0 plays Light and calls callback.b(). Variant 1 plays Success and calls
        // AppHelpers.navigateToAddEdit with a null second argument. Any other value plays Light
        // and calls AppHelpers.navigateToSettings.
        switch (this.variant) {
            case 0:
                // The haptic runs first in each branch, so it still plays if the action after it
                // throws.
                HapticFeedback.perform(this.view, ThemeMode.Light);
                this.callback.b();
                return Unit.INSTANCE;
            case 1:
                HapticFeedback.perform(this.view, ThemeMode.Success);
                AppHelpers.navigateToAddEdit(this.callback, null);
                return Unit.INSTANCE;
            default:
                HapticFeedback.perform(this.view, ThemeMode.Light);
                AppHelpers.navigateToSettings(this.callback);
                return Unit.INSTANCE;
        }
    }
}
