/*
 * Holds a JSON array's values in list order. toString reports only the element count, for example
 * "List (3)" for three items.
 */
package json;

import java.util.ArrayList;

/** Ordered list of JSON values. */
public final class JsonList extends JsonNode {
    public final ArrayList items;

    public JsonList(ArrayList items) {
        this.items = items;
    }

    @Override
    public final String toString() {
        return "List (" + items.size() + ")";
    }
}
