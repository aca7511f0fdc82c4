package app.settings.ui;

import app.ui.util.UiHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One class for several developer-toggle switches; selector picks which SettingsUiState flag is
 * bound.
 */
public final class ActionBarContent implements Function2 {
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
        switch (selector) {
            case 0: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                // Skips only when the changed mask says unchanged (low bits equal 2) and forcing
                // is off.
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    // All selectors share one onAction, so it has to tell toggles apart by itself
                    // or be passed per instance.
                    UiHelpers.IosSwitch(state.devExperimentalGrid, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    UiHelpers.IosSwitch(state.devFullBleedCards, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    UiHelpers.IosSwitch(state.devHideShareButton, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    UiHelpers.IosSwitch(state.devMirrorDbToDocuments, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    UiHelpers.IosSwitch(state.devFpsOverlay, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    UiHelpers.IosSwitch(state.devAdaptiveGlassScroll, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            // Every selector above 5 falls through to the legacy splash flag.
            default: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    UiHelpers.IosSwitch(state.devLegacySplash, null, 0L, onAction, composer, 0, 6);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
