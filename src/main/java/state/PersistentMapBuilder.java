/*
 * Mutable builder over the same trie types as PersistentMap, with the same key and value type
 * checks on lookups and removal. build turns the current root into a PersistentMap and keeps it as
 * original, so building again without changes returns the same instance.
 */
package state;

import callbacks.LocalDefinition;
import callbacks.ValueHolder;

import persistent.AbstractPersistentMap;
import persistent.AbstractPersistentMapBuilder;

import tracking.MutationTracker;

public final class PersistentMapBuilder extends AbstractPersistentMapBuilder {

    /**
     * The last map built, or the map this builder was made from; build compares its root with the
     * builder's root.
     */
    public PersistentMap original;

    @Override
    public boolean containsKey(final Object o) {
        return !(o instanceof LocalDefinition)?false:super.containsKey((LocalDefinition)o);
    }

    @Override
    public boolean containsValue(final Object o) {
        return !(o instanceof ValueHolder)?false:super.containsValue((ValueHolder)o);
    }

    @Override
    public PersistentMap build() {
        // A new map is made when there is no original or the root node differs from the
        // original's. A new MutationTracker is installed first, so later edits run under a fresh
        // tracker.
        if (this.original == null || this.node != this.original.node) {
            this.mutationTracker = new MutationTracker();
            this.original = new PersistentMap(this.node, this.getSize());
        }
        return this.original;
    }

    @Override
    public Object get(final Object o) {
        return (o instanceof LocalDefinition)?(ValueHolder) super.get((LocalDefinition)o):null;
    }

    @Override
    public Object getOrDefault(final Object o, final Object o2) {
        return (o instanceof LocalDefinition)?(ValueHolder) super.getOrDefault((LocalDefinition)o, (ValueHolder)o2):o2;
    }

    @Override
    public Object remove(final Object o) {
        // Keys of any other type return null and leave the builder untouched.
        return (o instanceof LocalDefinition)?(ValueHolder) super.remove((LocalDefinition)o):null;
    }

    public PersistentMapBuilder(final AbstractPersistentMap map) {
        super(map);
    }
}
