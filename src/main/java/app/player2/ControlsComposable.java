/*
 * Repeats one PlayerControlsKt.Controls call from captured arguments when invoked with a composer
 * and an Integer. The scope, view model, strings and dismiss callback are passed through as given.
 * The flags are the stored changed mask with bit 0 set, run through
 * ComposeHelpers.updateChangedFlags. The kind 1 branch and the default branch make the same call.
 */
package app.player2;

import layout.ComposableScope;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ControlsComposable implements Function2 {

    public final int kind;
    public final ComposableScope context;
    public final int changed;
    public final PlayerViewModel viewModel;
    public final PlayerStrings params;
    /**
     * Handed to Controls; it is never called here.
     */
    public final Function0 onDismiss;
    public ControlsComposable(ComposableScope context, PlayerViewModel viewModel, PlayerStrings params, Function0 onDismiss, int changed, int kind) {
        this.kind = kind;
        this.context = context;
        this.viewModel = viewModel;
        this.params = params;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 1:
                ComposeContext composer = (ComposeContext) composerArg;
                ((Integer) changedArg).intValue();
                // The Integer argument is unboxed only as a type check, so null throws
                // NullPointerException. For example, changed 2 becomes 3 before the helper call.
                int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.Controls(context, viewModel, params, onDismiss, composer, flags);
                return Unit.INSTANCE;
            default:
                ComposeContext composer2 = (ComposeContext) composerArg;
                ((Integer) changedArg).intValue();
                int flags2 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.Controls(context, viewModel, params, onDismiss, composer2, flags2);
                return Unit.INSTANCE;
        }
    }
}
