/*
 * Keeps entries in an EvictionState map bounded by a limit and hands entries too large for that
 * limit to a PrimitiveCache. put needs state to be an EvictionState and, on the oversized path,
 * loader to be a PrimitiveCache; the first constructor sets up both, using one long for
 * maxAgeMillis and the eviction limit.
 */
package app.stream;

import anchor.AnchorPosition;

import app.cache.position.CacheKey;
import app.cache.position.CacheSnapshot;
import app.fetch.PrimitiveCache;

import app.ui.EvictionState;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExpiringCache {
    public final long maxAgeMillis;
    public final Object loader;
    public final Object state;

    public ExpiringCache(long j, PrimitiveCache primitiveCache) {
        this.maxAgeMillis = j;
        this.loader = primitiveCache;
        this.state = new EvictionState(this, j);
    }

    public ExpiringCache() {
        DefaultLoader defaultLoader = new DefaultLoader(1, null);
        FlowSource flowSource = FlowSource.Text;
        this.maxAgeMillis = 10000L;
        this.loader = defaultLoader;
        this.state = flowSource;
    }

    public void put(CacheKey cacheKey, AnchorPosition anchorPosition, Map map, long j) {
        EvictionState evictionState = (EvictionState) this.state;
        // An entry whose j exceeds the limit never enters the map; e.g. limit 100 and j 150 take
        // the removal-and-delegate path.
        boolean z = j <= evictionState.limit;
        LinkedHashMap linkedHashMap = (LinkedHashMap) evictionState.entries;
        if (z) {
            CacheSnapshot cacheSnapshot = new CacheSnapshot(anchorPosition, map, j);
            Object put = linkedHashMap.put(cacheKey, cacheSnapshot);
            // The new entry's weight is added before the replaced one's is subtracted, and evictTo
            // runs last so the total it trims includes the new entry.
            evictionState.weight = evictionState.currentWeight() + evictionState.weightOf(cacheKey, cacheSnapshot);
            if (put != null) {
                evictionState.weight = evictionState.currentWeight() - evictionState.weightOf(cacheKey, put);
                evictionState.onChanged(cacheKey, put, cacheSnapshot);
            }
            evictionState.evictTo(evictionState.limit);
            return;
        }
        // An older in-map entry for the key is dropped first, so the map keeps no stale value for
        // a key now handed to the loader.
        Object remove = linkedHashMap.remove(cacheKey);
        if (remove != null) {
            evictionState.weight = evictionState.currentWeight() - evictionState.weightOf(cacheKey, remove);
            evictionState.onChanged(cacheKey, remove, null);
        }
        ((PrimitiveCache) this.loader).putEntry(cacheKey, anchorPosition, map, j);
    }
}
