/*
 * RememberListener whose release walks the pending holders, removes each held listener from the
 * shared observers set and then releases it. Attach and reset do nothing.
 */
package state;

import java.util.Set;

import callbacks.RememberListener;
import callbacks.RememberListenerHolder;

import vectors.ObserverVector;

public final class DisposableSet implements RememberListener {
    public final Set observers;
    public final ObserverVector pending;

    public DisposableSet(final Set observers) {
        this.observers = observers;
        // The backing array starts with 16 slots.
        this.pending = new ObserverVector(new RememberListenerHolder[16]);
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void release() {
        final ObserverVector pending = this.pending;
        final Object[] content = pending.content;
        // size is read once before the loop, so holders added during release are not visited; each
        // listener leaves the set before its own release runs.
        for (int i = 0, size = pending.size; i < size; ++i) {
            final RememberListenerHolder holder = (RememberListenerHolder) content[i];
            final RememberListener observer = holder.getListener();
            this.observers.remove(observer);
            observer.release();
        }
    }
}
