/*
 * Wraps a single CancellableContinuationImpl in a public final field, with no other state.
 */
package app.media;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class Continuation2 {
    public final CancellableContinuationImpl continuation;

    public Continuation2(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }
}
