/*
 * Writes the new position into the cache's EvictionState and then passes it to applyPosition, both
 * inside one hold of a lock that each updater creates for itself.
 */
package app.cache.position;

import app.fetch.PrimitiveCache;
import app.stream.ExpiringCache;
import app.ui.EvictionState;

/**
 * Applies a new position to the cache's eviction state while holding a lock.
 */
public final class PositionUpdater {

    public final ExpiringCache cache;
    public final PrimitiveCache timeSource;
    public final Object lock;

    public PositionUpdater(ExpiringCache cache, PrimitiveCache timeSource) {
        this.cache = cache;
        this.timeSource = timeSource;
        this.lock = new Object();
    }

    public final void updatePosition(long newPosition) {
        synchronized (lock) {
            // The cast throws ClassCastException if cache.state holds anything other than an
            // EvictionState.
            EvictionState state = (EvictionState) cache.state;
            state.position = newPosition;
            state.applyPosition(newPosition);
        }
    }
}
