/*
 * Progress status carrying a byte count and an expected total, with value equality on both
 * numbers.
 */
package app.media;


public final class Downloading implements ModelStatus {
    public final long bytes;
    public final long total;

    public Downloading(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
    }

    public final int percent() {
        long l = this.total;
        // Integer percentage truncated toward zero: 512 of 2048 gives 25, while a total of zero or
        // less yields 0 instead of dividing.
        return l > 0 ? (int) ((this.bytes * 100) / l) : 0;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Downloading)) return false;
        Downloading o = (Downloading) other;
        if (this.bytes != o.bytes) return false;
        return this.total == o.total;
    }

    public int hashCode() {
        return Long.hashCode(this.total) + (Long.hashCode(this.bytes) * 31);
    }

    public String toString() {
        return "Downloading(bytes=" + this.bytes + ", total=" + this.total + ")";
    }
}
