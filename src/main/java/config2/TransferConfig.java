/*
 * Value type combining a transfer timeout Duration with a ResumableConfig; equality, hashing and
 * text cover both parts.
 */
package config2;

import base.ListUtils;

import kotlin.time.Duration;

/**
 * Contains {@link ResumableConfig} and transfer timeout
 */
public final class TransferConfig extends ListUtils {
    public long transferTimeout;
    /**
     * Must be non-null before equals or hashCode run, since both call methods on it.
     */
    public ResumableConfig resumable;

    @Override
    public final boolean equals(Object other) {
        if(this == other) return true;
        if(other instanceof TransferConfig) {
            TransferConfig that = (TransferConfig)other;
            // Timeouts are compared first through Duration's raw-value comparison; resumable is
            // compared only when they match.
            if(Duration.equals_impl0(this.transferTimeout, that.transferTimeout)) {
                if(this.resumable.equals(that.resumable)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (resumable.hashCode() + Long.hashCode(transferTimeout) * 31) * 31; for example
        // a resumable hash of 5 and a timeout hash of 2 give (5 + 62) * 31 = 2077.
        return (this.resumable.hashCode() + Long.hashCode(this.transferTimeout) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "Config(transferTimeout=" + Duration.toString_impl(transferTimeout) + ", resumable=" + resumable + ", serializer=null)";
    }
}
