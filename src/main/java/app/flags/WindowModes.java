/*
 * Shared constant instances of two small value types, each built from a boolean and an int code.
 * Every SPLIT and HINGE WindowMode passes true and the two FOLD ones pass false. All four
 * CacheEntry constants pass true, with codes 0 to 3.
 */
package app.flags;

public abstract class WindowModes {
    public static final WindowMode SPLIT_LEFT_RIGHT = new WindowMode(true, 5);
    public static final WindowMode SPLIT_TOP_BOTTOM = new WindowMode(true, 1);
    public static final WindowMode FOLD_NONE = new WindowMode(false, 3);
    public static final WindowMode HINGE_VERTICAL = new WindowMode(true, 2);
    public static final WindowMode HINGE_HORIZONTAL = new WindowMode(true, 4);
    public static final WindowMode SPLIT_DIAGONAL = new WindowMode(true, 6);
    public static final WindowMode FOLD_FULL = new WindowMode(false, 7);
    public static final CacheEntry FEATURE_TYPE_FOLD = new CacheEntry(true, 2);
    public static final CacheEntry FEATURE_TYPE_HINGE = new CacheEntry(true, 3);
    public static final CacheEntry STATE_FLAT = new CacheEntry(true, 0);
    public static final CacheEntry STATE_HALF_OPENED = new CacheEntry(true, 1);
}
