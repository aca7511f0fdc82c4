/*
 * Holds the four counters of an anime repair pass: entries scanned, repaired, failed and skipped.
 * It is an immutable value object with value-based equals, hashCode and toString. The constructor
 * does not check the counts against each other.
 */
package app.dbresults;

public final class RepairAnimeDbResult {
    public final int scannedCount;
    public final int repairedCount;
    public final int failedCount;
    public final int skippedCount;

    /**
     * Stores the four counts exactly as given, with no range or sum check.
     */
    public RepairAnimeDbResult(int scannedCount, int repairedCount, int failedCount, int skippedCount) {
        this.scannedCount = scannedCount;
        this.repairedCount = repairedCount;
        this.failedCount = failedCount;
        this.skippedCount = skippedCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getRepairedCount() {
        return repairedCount;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RepairAnimeDbResult)) return false;
        RepairAnimeDbResult repairAnimeDbResult = (RepairAnimeDbResult) other;
        // All four counters must match for two results to be equal.
        if (scannedCount != repairAnimeDbResult.scannedCount) return false;
        if (repairedCount != repairAnimeDbResult.repairedCount) return false;
        if (failedCount != repairAnimeDbResult.failedCount) return false;
        return skippedCount == repairAnimeDbResult.skippedCount;
    }

    @Override
    public int hashCode() {
        // Combines the counters in declaration order with the usual multiplier of 31, matching the
        // fields that equals uses.
        int hash = Integer.hashCode(scannedCount);
        hash = 31 * hash + Integer.hashCode(repairedCount);
        hash = 31 * hash + Integer.hashCode(failedCount);
        hash = 31 * hash + Integer.hashCode(skippedCount);
        return hash;
    }

    @Override
    public String toString() {
        // Lists every counter by name, in the same order as the constructor's parameters.
        return new StringBuilder("RepairAnimeDbResult(scannedCount=").append(scannedCount).append(", repairedCount=").append(repairedCount).append(", failedCount=").append(failedCount).append(", skippedCount=").append(skippedCount).append(")").toString();
    }
}
