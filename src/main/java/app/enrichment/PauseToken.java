/*
 * Releases one hold on a PauseCounter: closing decrements the shared count under its lock, and the
 * close that brings it to zero triggers onResume, e.g. count 2 goes to 1 silently, then 1 to 0
 * resumes.
 */
package app.enrichment;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PauseToken implements AutoCloseable {

    public final AtomicBoolean released;
    public final PauseCounter owner;

    public PauseToken(AtomicBoolean released, PauseCounter owner) {
        this.released = released;
        this.owner = owner;
    }

    @Override
    public final void close() {
        // The compare-and-set lets the first close on this flag decrement; repeated closes return
        // at once.
        if (!this.released.compareAndSet(false, true)) {
            return;
        }

        final boolean wasLast;
        synchronized (this.owner.lock) {
            final int count = this.owner.pauseCount;
            if (count <= 0) {
                throw new IllegalStateException("Interactive media pause token underflow");
            }
            this.owner.pauseCount = count - 1;
            wasLast = (this.owner.pauseCount == 0);
        }

        // Runs after the synchronized block ends, so the callback never executes while owner.lock
        // is held.
        if (wasLast) {
            this.owner.onResume.invoke();
        }
    }
}
