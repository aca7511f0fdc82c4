/*
 * A no-argument action that plays a light haptic on view and then calls one LibraryViewModel
 * method. Kind 0 calls resetImportState, and any other kind calls clearMessage.
 */
package app.settings.ui;

import android.view.View;

import app.text.ThemeMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThemedCallback implements Function0 {
    public final int kind;
    public final View view;
    public final LibraryViewModel callbacks;

    public ThemedCallback(View view, LibraryViewModel callbacks, int kind) {
        this.kind = kind;
        this.view = view;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // In both branches the haptic fires before the model call, so it plays even if
                // that call throws.
                ThemeMode mode = ThemeMode.Light;
                app.haptics.HapticFeedback.perform(view, mode);
                callbacks.resetImportState();
                return Unit.INSTANCE;
            }
            default: {
                ThemeMode mode = ThemeMode.Light;
                app.haptics.HapticFeedback.perform(view, mode);
                callbacks.clearMessage();
                return Unit.INSTANCE;
            }
        }
    }
}
