/*
 * Identified event holding a map; getId returns null whatever the map contains.
 */
package app.outcome;

import java.util.Map;

public final class MapBacked implements Identified {
    public final Map map;

    public MapBacked(Map map) {
        this.map = map;
    }

    @Override
    public String getId() {
        return null;
    }
}
