/*
 * Identified event pairing a tag with a map of extras; getId returns the tag, and the extras play
 * no part.
 */
package app.outcome;

import java.util.Map;

public final class TaggedWithExtras implements Identified {
    public final String tag;
    public final Map extras;

    public TaggedWithExtras(String t, Map s) {
        this.tag = t;
        this.extras = s;
    }

    @Override
    public String getId() { return tag; }
}
