/*
 * Identified event whose id is the tag passed at construction.
 */
package app.outcome;

public final class Tagged implements Identified {
    public final String tag;

    public Tagged(String t) { this.tag = t; }

    @Override
    public String getId() { return tag; }
}
