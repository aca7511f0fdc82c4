/*
 * EntryLinkedMap variant that looks entries up in a HashMap index instead of walking the chain.
 * The base removeEntry also uses this lookup, so the key is dropped from the index only after the
 * node has been found and unlinked.
 */
package app.collections;

import java.util.HashMap;

public final class HashIndexedMap extends EntryLinkedMap {
    public final HashMap<Object, LinkedEntry> index;

    public HashIndexedMap() {
        this.index = new HashMap<Object, LinkedEntry>();
    }

    @Override
    public final LinkedEntry findEntry(Object key) {
        return this.index.get(key);
    }

    @Override
    public final Object removeEntry(Object key) {
        Object result = super.removeEntry(key);
        this.index.remove(key);
        return result;
    }
}
