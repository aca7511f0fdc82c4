/*
 * Value type holding one retry timeout, encoded as a kotlin Duration long, with equality, hashing
 * and text based on that timeout alone.
 */
package config2;

import kotlin.time.Duration;

/**
 * Contains configuration for resumable transfer requests.
 */
public final class ResumableConfig {
    public long retryTimeout;

    /**
     * Equality compares only retryTimeout through Duration's raw-value comparison; any other type,
     * including null, is unequal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ResumableConfig)) {
            return false;
        } else {
            ResumableConfig that = (ResumableConfig)other;
            if (!Duration.equals_impl0(this.retryTimeout, that.retryTimeout)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode(false) is the constant 1237, so the hash is Long.hashCode(retryTimeout)
        // * 31 + 1237.
        return Long.hashCode(this.retryTimeout) * 31 + Boolean.hashCode(false);
    }

    @Override
    public final String toString() {
        long timeout = this.retryTimeout;
        // cache and onlyUpdateStateAfterChunk are printed as fixed text.
        return "Resumable(cache=null, retryTimeout=" + Duration.toString_impl(timeout) + ", onlyUpdateStateAfterChunk=false)";
    }
}
