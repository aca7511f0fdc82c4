/*
 * Immutable DubbingOutcome reporting a processed count against a total. Both ints are stored as
 * given with no range check, so processed may exceed total or be negative.
 */
package ai.translate;

import app.log.MiscUtils;

public final class RunningProgress implements DubbingOutcome {
    private final int processed;
    private final int total;

    public RunningProgress(int processed, int total) {
        this.processed = processed;
        this.total = total;
    }

    public final int getProcessed() {
        return this.processed;
    }

    public final int getTotal() {
        return this.total;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RunningProgress)) {
            return false;
        }
        RunningProgress other2 = (RunningProgress) other;
        if (this.processed != other2.processed) {
            return false;
        }
        return this.total == other2.total;
    }

    public final int hashCode() {
        // Integer.hashCode returns the int itself, so the hash is total + 31 * processed; for
        // processed 3 and total 10 that is 10 + 93 = 103.
        return Integer.hashCode(this.total) + (Integer.hashCode(this.processed) * 31);
    }

    public final String toString() {
        return MiscUtils.buildFivePartString(this.processed, this.total, "Running(processed=", ", total=", ")");
    }
}
