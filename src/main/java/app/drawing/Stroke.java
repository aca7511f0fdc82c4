/*
 * Bundles a packed point, an integer kind and a list of items; PointComparator sorts these by
 * packed.
 */
package app.drawing;

import java.util.ArrayList;

public final class Stroke {
    public final long packed;
    public final int kind;
    public final ArrayList items;

    public Stroke(long packed, int kind, ArrayList items) {
        this.packed = packed;
        this.kind = kind;
        this.items = items;
    }
}
