package app.ops;

// data class: equals, hashCode, and toString are overridden.
public final class RateLimited implements MatchOutcome {
    /**
     * All instances are equal to each other, carrying no state.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof RateLimited;
    }

    public int hashCode() {
        return 0;
    }

    public String toString() {
        // No retry delay is stored, so it always prints null.
        return "RateLimited(retryAfterMs=null)";
    }
}
