/*
 * Identified event holding a tag and an extras map; only the tag is returned as its id.
 */
package app.outcome;

import java.util.Map;

public final class TaggedWithMap implements Identified {
    public final String tag;
    public final Map extras;

    public TaggedWithMap(String t, Map s) {
        this.tag = t;
        this.extras = s;
    }

    @Override
    public String getId() { return tag; }
}
