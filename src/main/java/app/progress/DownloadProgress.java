/*
 * Immutable pair of downloaded and total counts, compared by value.
 */
package app.progress;

// data class: equals, hashCode, and toString are overridden.
public final class DownloadProgress {
    public final int downloaded;
    public final int total;

    /**
     * The first argument is downloaded and the second is total. Neither is range-checked, so
     * downloaded may exceed total or be negative.
     */
    public DownloadProgress(int i, int i2) {
        this.downloaded = i;
        this.total = i2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadProgress)) {
            return false;
        }
        DownloadProgress downloadProgress = (DownloadProgress) obj;
        return this.downloaded == downloadProgress.downloaded && this.total == downloadProgress.total;
    }

    /**
     * Equals 31 * downloaded + total; for example, (3, 10) hashes to 103.
     */
    public int hashCode() {
        return Integer.hashCode(this.total) + (Integer.hashCode(this.downloaded) * 31);
    }

    public String toString() {
        int i = this.downloaded;
        return "DownloadProgress(downloaded=" + i + ", total=" + this.total + ")";
    }
}
