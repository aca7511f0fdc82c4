/*
 * Draws the trailing switch for the auto-skip row (branch 0) or the auto-next row (any other
 * value). These are the content lambdas that MediaControlLambda passes to SettingsItem with
 * matching branch numbers. Each branch reads its Boolean from the SettingsUiState in state, which
 * subscribes the switch to changes. It shows the Boolean with UiHelpers.IosSwitch and hands the
 * switch a remembered ThemeSwitchListener built from view and host with the branch's own number.
 */
package app.settings.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.ui.util.UiHelpers;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

public final class ToggleSwitchLambda implements Function2 {
    public final int branch;
    public final View view;
    public final LibraryViewModel host;
    /**
     * Read only as a SettingsUiState; this class never writes it.
     */
    public final State state;

    public ToggleSwitchLambda(View view, LibraryViewModel host, State state, int branch) {
        this.branch = branch;
        this.view = view;
        this.host = host;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.branch) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // Runs unless the low two bits read 2 and bit 0 does not force it; the else branch
                // skips the group.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    boolean autoSkip = ((SettingsUiState) this.state.getValue()).getAutoSkipSegments();
                    // The listener is rebuilt when either view or host changes. The
                    // non-short-circuit | makes both changed calls run on every pass, so each
                    // keeps its own slot in step.
                    boolean changed = composer.changed(this.view) | composer.changed(this.host);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ThemeSwitchListener(this.view, this.host, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The switch displays autoSkip and reports flips only through the listener;
                    // nothing here writes the new value.
                    UiHelpers.IosSwitch(autoSkip, null, 0L, (Function1) rememberedValue, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    // Same pattern as branch 0 but for getAutoNextEpisode, with a listener built
                    // with 1.
                    boolean autoNext = ((SettingsUiState) this.state.getValue()).getAutoNextEpisode();
                    boolean changed2 = composer2.changed(this.view) | composer2.changed(this.host);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new ThemeSwitchListener(this.view, this.host, 1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    UiHelpers.IosSwitch(autoNext, null, 0L, (Function1) rememberedValue2, composer2, 0, 6);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
