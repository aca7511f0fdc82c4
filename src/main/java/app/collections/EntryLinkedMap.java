/*
 * Keeps LinkedEntry nodes in a doubly linked chain with head, tail and a count, and finds keys by
 * walking from head. Each iterator it hands out is registered in a weak-keyed listeners map.
 * removeEntry notifies every registered iterator before it unlinks the node, so in-flight
 * iterations can step past the node. Equality, hashing and toString all go through that same
 * ascending iterator.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A map which mirrors the data structure of a linked list, but only uses {@link java.util.Map.Entry} to implement this
 * functionality.
 */
public class EntryLinkedMap implements Iterable {
    /**
     * Weak keys let iterators that are no longer referenced drop out without explicit
     * unregistering. Only the keys are read.
     */
    public final WeakHashMap listeners;
    public LinkedEntry head;
    public LinkedEntry tail;
    /**
     * Entry count, lowered on each removal. equals checks it before walking any entries.
     */
    public int size;

    public EntryLinkedMap() {
        listeners = new WeakHashMap();
        this.size = 0;
    }

    /**
     * Linear scan from head using the stored key's equals, so stored keys must be non-null.
     * Returns null when no key matches.
     */
    public LinkedEntry findEntry(Object key) {
        LinkedEntry entry = this.head;

        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }

        return entry;
    }

    /**
     * Returns the removed value, or null when the key is absent. A stored null value looks the
     * same as an absent key.
     */
    public Object removeEntry(Object key) {
        LinkedEntry removeEntry = this.findEntry(key);

        if (removeEntry == null) {
            return null;
        } else {
            --this.size;
            // Live iterators step past the entry before it is unlinked
            if (!this.listeners.isEmpty()) {
                Iterator iterator = this.listeners.keySet().iterator();

                while (iterator.hasNext()) {
                    RemovalListener listener = (RemovalListener) iterator.next();
                    listener.onEntryRemoved(removeEntry);
                }
            }

            // Relinks the neighbours. No previous means the node was head, and no next means it
            // was tail, so removing the only entry leaves both head and tail null.
            if (removeEntry.previous != null) {
                removeEntry.previous.next = removeEntry.next;
            } else {
                this.head = removeEntry.next;
            }

            if (removeEntry.next != null) {
                removeEntry.next.previous = removeEntry.previous;
            } else {
                this.tail = removeEntry.previous;
            }

            // The links are cleared only after the listeners have run, because the listeners read
            // them to step past the node.
            removeEntry.next = null;
            removeEntry.previous = null;
            return removeEntry.value;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof EntryLinkedMap)) {
            return false;
        } else {
            EntryLinkedMap other = (EntryLinkedMap) obj;
            // Sizes that differ short-circuit. Otherwise entries are compared pairwise in chain
            // order, so the same mappings in a different order are not equal.
            if (this.size != other.size) {
                return false;
            } else {
                Iterator localIterator = this.iterator();
                Iterator otherIterator = other.iterator();

                Map.Entry thisEntry;
                Object thatEntry;
                do {
                    // Once either side runs out, the two maps are equal only if both ran out
                    // together.
                    if (!((LinkedIterator) localIterator).hasNext() || !((LinkedIterator) otherIterator).hasNext()) {
                        return !((LinkedIterator) localIterator).hasNext() && !((LinkedIterator) otherIterator).hasNext();
                    }

                    thisEntry = (Map.Entry) ((LinkedIterator) localIterator).next();
                    thatEntry = ((LinkedIterator) otherIterator).next();
                } while (!(thisEntry == null && thatEntry != null || thisEntry != null && !thisEntry.equals(thatEntry)));

                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Sums the entry hashes, so the result does not depend on order even though equals does.
        int hash = 0;
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            hash += entry.hashCode();
        }

        return hash;
    }

    @Override
    public final Iterator iterator() {
        // Every call registers a new listener, including the calls made inside equals, hashCode
        // and toString.
        AscendingIterator iter = new AscendingIterator(this.head, this.tail);
        this.listeners.put(iter, false);
        return iter;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append(entry.toString());
            // Adds a separator only between entries, so an empty map prints [].
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }


}
