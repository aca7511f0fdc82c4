/*
 * Captures the arguments of one PlayerControlsKt.ItemList call so that invoking it with a composer
 * and an Integer repeats that call. Scope, view model, strings, dismiss callback and item list are
 * stored as given. Every branch of the switch on kind sets bit 0 of the stored changed mask,
 * passes it through ComposeHelpers.updateChangedFlags and makes the same ItemList call.
 */
package app.player2;

import java.util.List;

import layout.ComposableScope;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ItemListComposable implements Function2 {

    public final int changed;
    public final PlayerStrings params;
    /**
     * A raw List kept by reference and passed on to ItemList. No copy is made here, so changes the
     * owner makes to the list before invoke runs are seen by that call.
     */
    public final List items;
    public final int kind;
    public final ComposableScope context;
    public final Function0 onDismiss;
    public final PlayerViewModel viewModel;
    public ItemListComposable(ComposableScope context, PlayerViewModel viewModel, PlayerStrings params, Function0 onDismiss, List items, int changed, int kind) {
        this.kind = kind;
        this.context = context;
        this.viewModel = viewModel;
        this.params = params;
        this.onDismiss = onDismiss;
        this.items = items;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Cases 1, 2 and the default are identical; kind decides only which branch is taken.
        switch (kind) {
            case 1:
                ComposeContext composer = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                // For example, changed 6 gives 6 | 1 = 7 before the helper. The cast Integer above
                // is not otherwise used.
                int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.ItemList(context, viewModel, params, onDismiss, items, composer, flags);
                return Unit.INSTANCE;
            case 2:
                ComposeContext composer2 = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.ItemList(context, viewModel, params, onDismiss, items, composer2, flags2);
                return Unit.INSTANCE;
            default:
                ComposeContext composer3 = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                int flags3 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerControlsKt.ItemList(context, viewModel, params, onDismiss, items, composer3, flags3);
                return Unit.INSTANCE;
        }
    }
}
