/*
 * Function2 adapter that, when invoked with a UiComposer and an Integer, hands its stored block
 * and that composer to the stored RetryHandler's retry and returns Unit.
 */
package codec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import callbacks.ComposeFlags;
import callbacks.UiComposer;

// Calls retry(block, composer, flags) on the receiver.
public final class RetryAction implements Function2 {
    public final int mode;
    public final RetryHandler receiver;
    public final Function0 block;

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int mode = this.mode;
        // The first argument must be a UiComposer and the second an Integer, or a cast throws
        // ClassCastException.
        final UiComposer composer = (UiComposer) o;
        ((Integer) o2).getClass();
        // The mode 0 case and the default case make the same retry call with the same flags, so
        // mode does not change what happens.
        switch (mode) {
            default : {
                receiver.retry(block, composer, ComposeFlags.updateFlags(7));
                return Unit.INSTANCE;
            }
            case 0 : {
                receiver.retry(block, composer, ComposeFlags.updateFlags(7));
                return Unit.INSTANCE;
            }
        }
    }

    public RetryAction(final RetryHandler receiver, final Function0 block, final int n, final int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.block = block;
    }
}
