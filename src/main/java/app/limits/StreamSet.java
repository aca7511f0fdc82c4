/*
 * Wraps a list of variants as a value whose equals and hashCode delegate to the list, so two sets
 * match when they hold equal elements in the same order. Changing the list after storing a
 * StreamSet in a hash-based collection changes its hash.
 */
package app.limits;

import java.util.ArrayList;

public final class StreamSet {
    public final ArrayList variants;

    public StreamSet(ArrayList variants) {
        this.variants = variants;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamSet)) return false;
        StreamSet other = (StreamSet) obj;
        return variants.equals(other.variants);
    }

    @Override
    public final int hashCode() {
        return variants.hashCode();
    }

    @Override
    public final String toString() {
        return "StreamSet(variants=" + variants + ")";
    }
}
