/*
 * Pairs a raw list with a raw map, storing both references as given without copying or
 * cross-checking them.
 */
package app.player;

import java.util.ArrayList;
import java.util.HashMap;

public final class IndexedEntries {
    public final ArrayList entries;
    public final HashMap entriesByName;

    public IndexedEntries(ArrayList arrayList, HashMap map) {
        this.entries = arrayList;
        this.entriesByName = map;
    }
}
