/*
 * Represents an in-progress state of a ProgressStatus, as a processed count out of a total. It is
 * compared and printed by value.
 */
package app.dbresults;

import app.log.MiscUtils;

public final class Running implements ProgressStatus {
    public final int processed;
    public final int total;

    /**
     * Neither value is checked, so processed may exceed total and total may be zero.
     */
    public Running(int processed, int total) {
        this.processed = processed;
        this.total = total;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Running)) return false;
        Running running = (Running) other;
        if (processed != running.processed) return false;
        // Both counts must match for two states to be equal.
        return total == running.total;
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(processed);
        hash = 31 * hash + Integer.hashCode(total);
        return hash;
    }

    @Override
    public String toString() {
        return MiscUtils.buildFivePartString(processed, total, "Running(processed=", ", total=", ")");
    }
}
