/*
 * Immutable pair of a long position, globalMs, and a finished flag. Instances are equal only when
 * both fields match, and the hash is derived from the same two fields.
 */
package app.library;

public final class SavedProgress {
    public final boolean finished;
    public final long globalMs;

    public SavedProgress(long globalMs, boolean finished) {
        this.globalMs = globalMs;
        this.finished = finished;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SavedProgress)) {
            return false;
        }
        SavedProgress savedProgress = (SavedProgress) other;
        if (this.globalMs != savedProgress.globalMs) {
            return false;
        }
        return this.finished == savedProgress.finished;
    }

    @Override
    public final int hashCode() {
        // Computed as 31 * Long.hashCode(globalMs) + Boolean.hashCode(finished), where
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, globalMs 0 and
        // finished true hash to 1231.
        return Boolean.hashCode(this.finished) + (Long.hashCode(this.globalMs) * 31);
    }

    @Override
    public final String toString() {
        return "SavedProgress(globalMs=" + this.globalMs + ", finished=" + this.finished + ")";
    }
}
