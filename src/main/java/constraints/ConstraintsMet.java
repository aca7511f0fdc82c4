/*
 * Stateless CacheEntry with one shared INSTANCE; with no equals override, compare against it by
 * reference.
 */
package constraints;

public final class ConstraintsMet extends CacheEntry {
    public static final ConstraintsMet INSTANCE = new ConstraintsMet();
}
