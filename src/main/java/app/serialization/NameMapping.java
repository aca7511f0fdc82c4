/*
 * Collapses a map whose values are lists into a map from each key to the first element of its
 * list. LinkedHashMap keeps the keys in the input's iteration order.
 */
package app.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;

public abstract class NameMapping {

    static {
        new Regex("([a-z0-9])([A-Z])");
    }

    /**
     * An empty list as a value makes CollectionsKt.first throw NoSuchElementException, so every
     * value must hold at least one element.
     */
    public static final LinkedHashMap firstValues(LinkedHashMap map) {
        // mapCapacity sizes the new map so it can hold all of the input's entries without growing.
        LinkedHashMap linkedMap = new LinkedHashMap(MapsKt.mapCapacity(map.size()));

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            linkedMap.put(entry.getKey(), CollectionsKt.first((List) entry.getValue()));
        }

        return linkedMap;
    }
}
