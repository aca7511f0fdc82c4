/*
 * Retry state meaning the caller must wait. It carries that wait in milliseconds and compares,
 * hashes and prints by that one number.
 */
package app.stats2;

public final class RateLimited implements RetryState {
    /**
     * Wait in milliseconds. No range is checked, so zero or negative values are kept exactly as
     * given.
     */
    public final long retryAfterMs;

    public RateLimited(long retryAfterMs) {
        this.retryAfterMs = retryAfterMs;
    }

    public final long getRetryAfterMs() {
        return this.retryAfterMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RateLimited)) {
            return false;
        }
        return this.retryAfterMs == ((RateLimited) obj).retryAfterMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.retryAfterMs);
    }

    @Override
    public final String toString() {
        return "RateLimited(retryAfterMs=" + this.retryAfterMs + ")";
    }
}
