package primitives;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current value, falling back to a shared default when none is set.
 */
public final class ActiveConfigHolder {
    public static final ActiveConfigHolder instance = new ActiveConfigHolder();
    public static final ImageVectorBuilder defaultValue = new ImageVectorBuilder();

    /** The current value; empty until one is set. */
    public final AtomicReference current = new AtomicReference<>();

    /** Returns the static singleton. */
    public static ActiveConfigHolder getInstance() { return instance; }

    /** Returns the current value, or the default when none is set. */
    public final ImageVectorBuilder getCurrent() {
        // A stored value that is not an ImageVectorBuilder fails here with ClassCastException.
        ImageVectorBuilder m = (ImageVectorBuilder) current.get();
        // A null current means none is set. Setting null reverts to the shared default.
        return m != null ? m : defaultValue;
    }
}
