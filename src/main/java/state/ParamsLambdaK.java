/*
 * Function2 that captures fifteen arguments plus changed and default flag words. When invoked with
 * a UiComposer and an Integer, it replays the fifteen arguments into the owner's invokeK, followed
 * by the composer and both recomputed flag values, and returns Unit.
 */
package state;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import callbacks.ComposeFlags;
import callbacks.UiComposer;

public final class ParamsLambdaK implements Function2 {
    public final RestartableLambda owner;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;
    public final Object arg7;
    public final Object arg8;
    public final Object arg9;
    public final Object arg10;
    public final Object arg11;
    public final Object arg12;
    public final Object arg13;
    public final Object arg14;
    public final Object arg15;
    /**
     * Raw changed flags; every invoke passes them through ComposeFlags.updateFlags and then sets
     * bit 0.
     */
    public final int changedFlags;
    /**
     * Raw default flags; every invoke passes them through updateFlags only.
     */
    public final int defaultFlags;

    /**
     * Arguments are stored unchanged and forwarded in this order, so arg1 through arg15 must match
     * invokeK's parameter order.
     */
    public ParamsLambdaK(final RestartableLambda owner, final Object arg1, final Object arg2, final Object arg3, final Object arg4, final Object arg5, final Object arg6, final Object arg7, final Object arg8, final Object arg9, final Object arg10, final Object arg11, final Object arg12, final Object arg13, final Object arg14, final Object arg15, final int changedFlags, final int defaultFlags) {
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
        this.arg9 = arg9;
        this.arg10 = arg10;
        this.arg11 = arg11;
        this.arg12 = arg12;
        this.arg13 = arg13;
        this.arg14 = arg14;
        this.arg15 = arg15;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The first argument must be a UiComposer and the second an Integer, or a cast throws
        // ClassCastException.
        final UiComposer composer = (UiComposer) o;
        ((Integer) o2).intValue();
        // OR with 1 forces the lowest bit. An updateFlags result of 12 becomes 13, and an odd
        // result keeps its value.
        final int changed = ComposeFlags.updateFlags(this.changedFlags) | 1;
        final int defaults = ComposeFlags.updateFlags(this.defaultFlags);
        // The composer follows the fifteen captured arguments, then the changed flags, then the
        // default flags.
        owner.invokeK(this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, this.arg6, this.arg7, this.arg8, this.arg9, this.arg10, this.arg11, this.arg12, this.arg13, this.arg14, this.arg15, composer, changed, defaults);
        return Unit.INSTANCE;
    }
}
