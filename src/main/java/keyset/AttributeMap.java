/*
 * Wraps a Map and gives it value semantics: equals, hashCode and toString all delegate to that
 * map. EMPTY wraps an unmodifiable empty map.
 */
package keyset;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AttributeMap {
    public final Map map;
    public static final AttributeMap EMPTY = new AttributeMap(Collections.unmodifiableMap(new HashMap<>()));

    /**
     * The map reference is stored as passed, so later changes to a mutable map show up in equals
     * and hashCode.
     */
    public AttributeMap(Map map) {
        this.map = map;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof AttributeMap)) {
            return false;
        }
        AttributeMap that = (AttributeMap) other;
        return this.map.equals(that.map);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final String toString() {
        return this.map.toString();
    }
}
