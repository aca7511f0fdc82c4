/*
 * Pairs one x_2 value, stored in an Object field, with an int index; both are fixed at
 * construction.
 */
package primitives;

import com.google.crypto.tink.shaded.protobuf.x_2;

/** A (value, index) pair. */
public final class IndexedValue {
    public final Object value; public final int index;
    public IndexedValue(x_2 value, int index) {
        this.value = value; this.index = index;
    }
}
