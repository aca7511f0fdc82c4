package app.cache.position;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds its referent through a WeakReference, together with a value map
 * and a timestamp.
 */
public final class WeakCacheEntry {

    /**
     * The referent may be collected at any time, so callers must handle get() returning null.
     */
    public final WeakReference reference;
    public final Map values;
    public final long timestamp;

    /**
     * Stores the map and reference as given; the entry keeps no strong hold on the referent.
     */
    public WeakCacheEntry(WeakReference reference, Map values, long timestamp) {
        this.reference = reference;
        this.values = values;
        this.timestamp = timestamp;
    }

    public final Map getValues() {
        return values;
    }

    public final WeakReference getReference() {
        return reference;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
