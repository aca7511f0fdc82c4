/*
 * Holds one bucket for BitrateTracker, in which the bytes count grows as more chunks arrive in the
 * same 100 ms bucket. Equality and hashing cover both fields.
 */
package app.playback;


/** Bytes received within one 100 ms bucket starting at {@code atMs}. */
public final class ByteSample {
    public final long atMs;
    /**
     * Mutable so the tracker can add to the newest bucket in place instead of replacing it.
     */
    public long bytes;

    public ByteSample(long atMs, long bytes) {
        this.atMs = atMs;
        this.bytes = bytes;
    }

    /**
     * Equality uses the current byte count, so a sample's hash changes as its bucket grows.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ByteSample)) return false;
        ByteSample byteSample = (ByteSample) other;
        if (atMs != byteSample.atMs) return false;
        return bytes == byteSample.bytes;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(atMs);
        hash = 31 * hash + Long.hashCode(bytes);
        return hash;
    }

    @Override
    public String toString() {
        return new StringBuilder("ByteSample(atMs=").append(atMs).append(", bytes=").append(bytes).append(")").toString();
    }
}
