/*
 * Node of the linked map: a fixed key and value plus mutable next and previous links set by the
 * map. Equality and hash use only the key and value, with hash = key hash XOR value hash. Both
 * must be non-null because their methods are called directly. setValue always throws, so values
 * cannot change through the entry.
 */
package app.collections;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LinkedEntry)) {
            return false;
        } else {
            LinkedEntry other = (LinkedEntry) obj;
            return this.key.equals(other.key) && this.value.equals(other.value);
        }
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final Object setValue(Object newValue) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
