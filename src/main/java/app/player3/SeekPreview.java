/*
 * Immutable value holding a base position, a target position and a duration, compared, hashed and
 * printed by all three fields.
 */
package app.player3;

public final class SeekPreview {
    public final long base;
    public final long target;
    public final long duration;

    public SeekPreview(long base, long target, long duration) {
        this.base = base;
        this.target = target;
        this.duration = duration;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeekPreview)) {
            return false;
        }
        SeekPreview seekPreview = (SeekPreview) other;
        return this.base == seekPreview.base && this.target == seekPreview.target && this.duration == seekPreview.duration;
    }

    public final int hashCode() {
        // The hash folds base, then target, then duration with factor 31. For base 1, target 2 and
        // duration 3, it is (1 * 31 + 2) * 31 + 3 = 1026, because Long.hashCode of a small
        // non-negative value is the value itself.
        return Long.hashCode(this.duration) + (Long.hashCode(this.base) * 31 + Long.hashCode(this.target)) * 31;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("SeekPreview(base=").append(this.base).append(", target=");
        builder.append(this.target);
        builder.append(", duration=");
        builder.append(this.duration);
        builder.append(")");
        return builder.toString();
    }
}
