/*
 * Passes an AnimeDetails, the settings state, an enabled flag and ten callbacks straight to
 * SettingsListSection.SettingsList when invoked. It adds only the composer and a changed value.
 */
package app.settings.ui;

import app.library.model.AnimeDetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsFormContent implements Function2 {
    /**
     * Although named state, it is typed AnimeDetails and becomes the first argument of
     * SettingsList.
     */
    public final AnimeDetails state;
    public final SettingsUiState settings;
    public final boolean enabled;
    public final Function1 onValueChange;
    public final Function1 onSubmit;
    public final Function1 onFocus;
    public final Function1 onClear;
    public final Function1 onDismiss;
    public final Function1 onCancel;
    public final Function1 onConfirm;
    public final Function0 onOpen;
    public final Function0 onClose;
    public final Function0 onReset;

    /**
     * changed is accepted but not stored, so invoke never sees it.
     */
    public SettingsFormContent(AnimeDetails state, SettingsUiState settings, boolean enabled,
                              Function1 onValueChange, Function1 onSubmit, Function1 onFocus,
                              Function1 onClear, Function1 onDismiss, Function1 onCancel,
                              Function1 onConfirm, Function0 onOpen, Function0 onClose, Function0 onReset,
                              int changed) {
        this.state = state;
        this.settings = settings;
        this.enabled = enabled;
        this.onValueChange = onValueChange;
        this.onSubmit = onSubmit;
        this.onFocus = onFocus;
        this.onClear = onClear;
        this.onDismiss = onDismiss;
        this.onCancel = onCancel;
        this.onConfirm = onConfirm;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onReset = onReset;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // This value comes from the constant 1, not from the incoming int or the constructor's
        // changed.
        int changed = o1.h_2.B(1);
        // The seven Function1 and three Function0 callbacks share types, so this positional order
        // must line up with SettingsList's parameters. A swap still compiles and routes events to
        // the wrong handler.
        SettingsListSection.SettingsList(state, settings, enabled, onValueChange, onSubmit,
                onFocus, onClear, onDismiss, onCancel, onConfirm,
                onOpen, onClose, onReset, composer, changed);
        return Unit.INSTANCE;
    }
}
