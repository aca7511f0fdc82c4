/*
 * Feeds one boolean from SettingsUiState into a UiHelpers.IosSwitch, as a two-argument callback
 * whose first argument is the Composer and whose second is the int change flags. The selector
 * fixed at construction picks which getter is read, and the same onAction goes to the switch in
 * every case. Each case either emits the switch or skips the group, then returns Unit.
 */
package app.settings.ui;

import androidx.compose.runtime.Composer;

import app.ui.util.UiHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionBarContent implements Function2 {
    /**
     * Values 0 to 5 pick experimental grid, full-bleed cards, hide share button, mirror DB to
     * documents, FPS overlay and adaptive glass scroll, in that order. Any other value, negative
     * ones included, falls to the legacy splash getter.
     */
    public final int selector;
    public final SettingsUiState state;
    public final Function1 onAction;

    public ActionBarContent(SettingsUiState state, Function1 onAction, int selector) {
        this.selector = selector;
        this.state = state;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The getter is called on each invocation, not at construction, so every run reads
        // whatever value state holds at that moment.
        switch (selector) {
            case 0: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                // The first argument is false only when the low two bits of flags equal 2, and the
                // second argument is bit 0. For example, flags 2 gives false and 0, flags 3 gives
                // false and 1, and flags 0 gives true and 0. The switch is emitted only when
                // shouldExecute returns true.
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevExperimentalGrid(), null, 0L, onAction, composer, 0, 6);
                } else {
                    // Skipping leaves the switch composed earlier in place instead of emitting
                    // nothing.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevFullBleedCards(), null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevHideShareButton(), null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevMirrorDbToDocuments(), null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevFpsOverlay(), null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevAdaptiveGlassScroll(), null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) arg1;
                int flags = (Integer) arg2;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    UiHelpers.IosSwitch(state.getDevLegacySplash(), null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
