/*
 * Immutable map from LocalDefinition keys to ValueHolder values, backed by a HashTrieNode root and
 * a size count. Lookups check the key type first, so a key of any other type reports absent, null
 * or the given default instead of failing a cast. put never changes this map: it returns this map
 * or a new one. builder hands out a PersistentMapBuilder that starts from this map.
 */
package state;

import java.util.Map;

import app.fetch.PrimitiveCache;

import callbacks.LocalDefinition;
import callbacks.LocalMap;
import callbacks.ValueHolder;

import persistent.AbstractPersistentMap;
import persistent.HashTrieNode;

/*
 * A map interface implementation using a Hash Array Mapped Trie with [node] as the root node
 * and [size] the number of key-value pairs in the map.
 */
public final class PersistentMap extends AbstractPersistentMap implements LocalMap {
    /**
     * Shared empty map with the empty root node and size 0.
     */
    public static final PersistentMap EMPTY = new PersistentMap(HashTrieNode.EMPTY, 0);

    @Override
    public boolean containsKey(final Object o) {
        return !(o instanceof LocalDefinition)?false:super.containsKey((LocalDefinition)o);
    }

    @Override
    public boolean containsValue(final Object o) {
        return !(o instanceof ValueHolder)?false:super.containsValue((ValueHolder)o);
    }

    @Override
    public PersistentMapBuilder builder() {
        final PersistentMapBuilder persistentMapBuilder = new PersistentMapBuilder(this);
        // Setting original lets the builder's build return this same map when no edit has replaced
        // the root node.
        persistentMapBuilder.original = this;
        return persistentMapBuilder;
    }

    public PersistentMap put(final LocalDefinition key, final ValueHolder value) {
        final int hashCode = key.hashCode();
        final PrimitiveCache put = this.node.insert(key, hashCode, value, 0);
        // A null result from insert means nothing changed, so this map is returned. Otherwise the
        // new root comes from storage and the result's size is added, so size 3 plus a result size
        // of 1 gives 4.
        return (put == null) ? this : new PersistentMap((HashTrieNode)put.storage, this.size + put.size);
    }

    @Override
    public Object get(final Object o) {
        return (o instanceof LocalDefinition)?(ValueHolder) super.get((LocalDefinition)o):null;
    }

    @Override
    public Object getOrDefault(final Object o, final Object o2) {
        // A key that is not a LocalDefinition returns the default unchanged; for a valid key, the
        // default must be a ValueHolder or the cast fails.
        return (o instanceof LocalDefinition)?(ValueHolder) super.getOrDefault((LocalDefinition)o, (ValueHolder)o2):o2;
    }

    public PersistentMap(final HashTrieNode trieNode, final int n) {
        super(trieNode, n);
    }
}
