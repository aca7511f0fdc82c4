/*
 * Immutable MediaType2 value that carries a retry delay in milliseconds. equals, hashCode and
 * toString all derive from that one long, so two instances with the same delay are interchangeable
 * as map keys.
 */
package ai.translate;

import strings.HashHelper;

public final class RateLimited implements MediaType2 {
    private final long retryAfterMs;

    public RateLimited(long retryAfterMs) {
        this.retryAfterMs = retryAfterMs;
    }

    public final long getRetryAfterMs() {
        return this.retryAfterMs;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RateLimited)) {
            return false;
        }
        RateLimited other2 = (RateLimited) other;
        return this.retryAfterMs == other2.retryAfterMs;
    }

    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits of the delay together with XOR.
        return Long.hashCode(this.retryAfterMs);
    }

    public final String toString() {
        return HashHelper.formatLong(this.retryAfterMs, "RateLimited(retryAfterMs=", ")");
    }
}
