/*
 * A no-argument click callback whose kind, fixed at construction, chooses the MIME pattern given
 * to the stored ActivityResultLauncher. A Light haptic on the stored view always comes first.
 */
package app.ui.compose;

import android.view.View;

import app.haptics.HapticFeedback;
import app.text.ThemeMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Plays a light haptic and opens the picker for images or any file type.
public final class GalleryLauncherAction implements Function0 {
    public final int kind;
    public final View view;
    public final androidx.activity.result.ActivityResultLauncher picker;

    public GalleryLauncherAction(View view, androidx.activity.result.ActivityResultLauncher launcher, int i) {
        this.kind = i;
        this.view = view;
        this.picker = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HapticFeedback.perform(this.view, ThemeMode.Light);
                // The launcher is held as a raw type, so its contract must accept a String input
                // for this launch to succeed.
                this.picker.launch("image/*");
                return Unit.INSTANCE;
            case 1:
                HapticFeedback.perform(this.view, ThemeMode.Light);
                this.picker.launch("image/*");
                return Unit.INSTANCE;
            default:
                HapticFeedback.perform(this.view, ThemeMode.Light);
                this.picker.launch("*/*");
                return Unit.INSTANCE;
        }
    }
}
