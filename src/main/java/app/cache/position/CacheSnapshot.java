/*
 * Groups a source AnchorPosition, a raw value map and a long timestamp in public final fields that
 * the constructor sets once.
 */
package app.cache.position;

import java.util.Map;

import app.anchor.AnchorPosition;

public final class CacheSnapshot {

    public final AnchorPosition source;
    public final Map values;
    public final long timestamp;

    public CacheSnapshot(AnchorPosition source, Map values, long timestamp) {
        this.source = source;
        this.values = values;
        this.timestamp = timestamp;
    }
}
