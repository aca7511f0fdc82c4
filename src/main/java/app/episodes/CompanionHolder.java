/*
 * Bundles the arguments for one DetailUiComponents.ProviderRow call so that the call can be passed
 * around as a two-argument function. The constructor stores the values. Each invoke casts its
 * first argument to o1.j0_2 and forwards that, the stored values and a flag value to ProviderRow,
 * then returns Unit.
 */
package app.episodes;

import app.library.model.WatchStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CompanionHolder implements Function2 {
    public final WatchStatus item;
    public final boolean expanded;
    public final boolean enabled;
    public final boolean visible;
    public final long timeoutMillis;
    public final Function0 onClick;

    public CompanionHolder(WatchStatus item, boolean expanded, boolean enabled, boolean visible, long timeoutMillis, Function0 onClick, int changedBits) {
        this.item = item;
        this.expanded = expanded;
        this.enabled = enabled;
        this.visible = visible;
        this.timeoutMillis = timeoutMillis;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        o1.j0_2 composer = (o1.j0_2) composerArg;
        ((Integer) changedArg).getClass();
        // The flag value comes from the constant 1 alone. The incoming second argument only has to
        // be an Integer: a null or any other type throws at the cast just above.
        int changedFlags = o1.h_2.B(1);
        DetailUiComponents.ProviderRow(this.item, this.expanded, this.enabled, this.visible, this.timeoutMillis, this.onClick, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
