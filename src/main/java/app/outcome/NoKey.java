/*
 * Identified event with no state whose getId always returns null.
 */
package app.outcome;

public final class NoKey implements Identified {
    @Override
    public String getId() { return null; }
}
