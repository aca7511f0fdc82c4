/*
 * Immutable value describing a run of seek steps in one direction. Equality, hashing and text are
 * all built from both fields.
 */
package app.player3;

public final class SeekBurst {
    public final boolean forward;
    public final int steps;

    public SeekBurst(boolean forward, int steps) {
        this.forward = forward;
        this.steps = steps;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeekBurst)) {
            return false;
        }
        SeekBurst seekBurst = (SeekBurst) other;
        return this.forward == seekBurst.forward && this.steps == seekBurst.steps;
    }

    public final int hashCode() {
        // The hash is 31 times the boolean hash plus the step count. For forward true and 3 steps,
        // that is 1231 * 31 + 3 = 38164.
        return Integer.hashCode(this.steps) + (Boolean.hashCode(this.forward) * 31);
    }

    public final String toString() {
        return "SeekBurst(forward=" + this.forward + ", steps=" + this.steps + ")";
    }
}
