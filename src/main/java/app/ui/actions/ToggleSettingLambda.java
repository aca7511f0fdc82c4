/*
 * Turns a View and a MutableState into a no-argument action. On invoke it calls
 * HapticFeedback.perform on the view with ThemeMode.Light, then writes a value into the state
 * chosen by type. Types 0, 2 and 4 flip a Boolean and type 1 sets true. The rest store the
 * LoadingState, AnimeApi, LoadingState2 or UpdateStateIdle instance, or a PickerKey of "theme" or
 * "lang".
 */
package app.ui.actions;

import android.view.View;

import app.haptics.HapticFeedback;
import app.sources.AnimeApi;
import app.sources.LoadingState;
import app.sources.LoadingState2;
import app.settings.ui.PickerKey;
import app.settings.ui.UpdateStateIdle;
import app.text.ThemeMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class ToggleSettingLambda implements Function0 {
    public final int type;
    public final View view;
    /**
     * For the flipping types, the state must already hold a non-null Boolean; otherwise the cast
     * or unboxing throws after the haptic call and before setValue.
     */
    public final MutableState flag;

    public ToggleSettingLambda(View fragmentManager, MutableState flag, int n) {
        this.type = n;
        this.view = fragmentManager;
        this.flag = flag;
    }

    public final Object invoke() {
        switch (this.type) {
            case 0: {
                ThemeMode theme = ThemeMode.Light;
                // Feedback comes before the state write in every branch, so it still runs when the
                // write fails.
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(!((Boolean) this.flag.getValue()).booleanValue());
                return Unit.INSTANCE;
            }
            case 1: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(true);
                return Unit.INSTANCE;
            }
            case 2: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(!((Boolean) this.flag.getValue()).booleanValue());
                return Unit.INSTANCE;
            }
            case 3: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(LoadingState.INSTANCE);
                return Unit.INSTANCE;
            }
            case 4: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(!((Boolean) this.flag.getValue()).booleanValue());
                return Unit.INSTANCE;
            }
            case 5: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(AnimeApi.INSTANCE);
                return Unit.INSTANCE;
            }
            case 6: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                // A new PickerKey is created on each invoke rather than reusing one instance.
                this.flag.setValue(new PickerKey("theme"));
                return Unit.INSTANCE;
            }
            case 7: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(new PickerKey("lang"));
                return Unit.INSTANCE;
            }
            case 8: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(LoadingState2.INSTANCE);
                return Unit.INSTANCE;
            }
            // Any type other than 0 to 8 lands here, so an unexpected type stores UpdateStateIdle
            // instead of failing.
            default: {
                ThemeMode theme = ThemeMode.Light;
                HapticFeedback.perform(this.view, theme);
                this.flag.setValue(UpdateStateIdle.INSTANCE);
                return Unit.INSTANCE;
            }
        }
    }
}
