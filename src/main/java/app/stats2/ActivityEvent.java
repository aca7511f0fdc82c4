/*
 * Immutable record of one activity: a millisecond timestamp, a kind and a unit count, with
 * equality, hashing and text each built from all three fields.
 */
package app.stats2;

public final class ActivityEvent {
    public final long atMs;
    public final ActivityKind kind;
    public final int units;

    public ActivityEvent(long atMs, ActivityKind kind, int units) {
        this.atMs = atMs;
        this.kind = kind;
        this.units = units;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActivityEvent)) return false;
        ActivityEvent that = (ActivityEvent) o;
        // The kind is compared by reference, so two events match only when they hold the same kind
        // instance.
        return this.atMs == that.atMs && this.kind == that.kind && this.units == that.units;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(atMs);
        // A null kind throws here even though equals accepts it, so events used as hash keys need
        // a non-null kind.
        result = 31 * result + kind.hashCode();
        result = 31 * result + Integer.hashCode(units);
        return result;
    }

    @Override
    public String toString() {
        return "ActivityEvent(atMs=" + atMs + ", kind=" + kind + ", units=" + units + ")";
    }
}
