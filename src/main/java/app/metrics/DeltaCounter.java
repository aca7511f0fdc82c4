/*
 * Mutable int counter that can be shifted by signed deltas or reset to a given value. Equality and
 * hash depend on the current count.
 */
package app.metrics;

public final class DeltaCounter {
    public int count;

    public final int getCount() {
        return this.count;
    }

    public final void add(int delta) {
        // No overflow check: Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE.
        this.count += delta;
    }

    public final void reset(int count) {
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeltaCounter)) {
            return false;
        }

        DeltaCounter otherCount = (DeltaCounter) other;
        return this.count == otherCount.count;
    }

    /**
     * The hash follows the mutable count, so changing the count while the object sits in a
     * hash-based set or map breaks lookups.
     */
    @Override
    public final int hashCode() {
        return Integer.hashCode(this.count);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeltaCounter(count=");
        sb.append(this.count);
        sb.append(')');
        return sb.toString();
    }
}
