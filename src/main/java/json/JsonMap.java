/*
 * Keeps a JSON object's entries in a LinkedHashMap, so insertion order is preserved. key starts as
 * null, and toString shows only "Map (" with the key and a closing parenthesis, never the entries.
 */
package json;

import java.util.LinkedHashMap;

import app.log.MiscUtils;

/** Key-value mapping of JSON entries. */
public final class JsonMap extends JsonNode {
    public final LinkedHashMap entries;
    public String key;

    public JsonMap(LinkedHashMap entries) {
        this.entries = entries;
        key = null;
    }

    @Override
    public final String toString() {
        return MiscUtils.appendAndBuild(new StringBuilder("Map ("), key, ')');
    }
}
