/*
 * CancellationException that carries an int reason and an AnimationState for the code that catches
 * it.
 */
package app.session;

import app.ui.AnimationState;

import java.util.concurrent.CancellationException;

public final class PrefetchCancellationException extends CancellationException {
    public final int reason;
    public final AnimationState state;

    public PrefetchCancellationException(int reason, AnimationState state) {
        this.reason = reason;
        this.state = state;
    }
}
