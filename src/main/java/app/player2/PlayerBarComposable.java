/*
 * Repeats one PlayerControlsKt.PlayerBar call from a captured scope, view model and strings when
 * invoked with a composer and an Integer. The flags are the stored changed mask with bit 0 set,
 * passed through ComposeHelpers.updateChangedFlags. The kind 1 branch and the default branch make
 * the same call, so kind only selects which branch runs.
 */
package app.player2;

import layout.ComposableScope;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PlayerBarComposable implements Function2 {
    public final ComposableScope context;
    public final int kind;
    public final PlayerViewModel viewModel;
    public final PlayerStrings params;
    /**
     * Bit mask captured from the original call. invoke ORs in 1 before handing it to the helper.
     */
    public final int changed;
    public PlayerBarComposable(ComposableScope context, PlayerViewModel viewModel, PlayerStrings params, int changed, int kind) {
        this.kind = kind;
        this.context = context;
        this.viewModel = viewModel;
        this.params = params;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 1:
                ComposeContext composer = (ComposeContext) composerArg;
                ((Integer) changedArg).intValue();
                // The Integer argument is only unboxed, so null throws NullPointerException. For
                // example, changed 4 gives 5 before the helper call.
                int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.PlayerBar(context, viewModel, params, composer, flags);
                return Unit.INSTANCE;
            default:
                ComposeContext composer2 = (ComposeContext) composerArg;
                ((Integer) changedArg).intValue();
                int flags2 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.PlayerBar(context, viewModel, params, composer2, flags2);
                return Unit.INSTANCE;
        }
    }
}
