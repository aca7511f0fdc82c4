/*
 * Function2 that captures seven arguments and one flag word. When invoked with a UiComposer and an
 * Integer, it passes them to the owner's invokeG with the composer and recomputed flags, then
 * returns Unit.
 */
package state;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import callbacks.ComposeFlags;
import callbacks.UiComposer;

public final class ParamsLambdaG implements Function2 {
    public final RestartableLambda owner;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;
    public final Object arg7;
    /**
     * Raw flags; updateFlags is applied to them on every invoke.
     */
    public final int changedFlags;

    /**
     * arg1 through arg7 are forwarded in constructor order and must match invokeG's parameters.
     */
    public ParamsLambdaG(final RestartableLambda owner, final Object arg1, final Object arg2, final Object arg3, final Object arg4, final Object arg5, final Object arg6, final Object arg7, final int changedFlags) {
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // A non-UiComposer first argument or a non-Integer second argument throws
        // ClassCastException.
        final UiComposer composer = (UiComposer) o;
        ((Integer) o2).intValue();
        // Bit 0 is always set: an updateFlags result of 2 becomes 3.
        final int changed = ComposeFlags.updateFlags(this.changedFlags) | 1;
        owner.invokeG(this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, this.arg6, this.arg7, composer, changed);
        return Unit.INSTANCE;
    }
}
