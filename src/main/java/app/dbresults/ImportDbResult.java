/*
 * Carries the number of entries added by an import, compared and hashed by that count alone.
 */
package app.dbresults;

import app.log.MiscUtils;

public final class ImportDbResult {
    public final int addedCount;

    public ImportDbResult(int addedCount) {
        this.addedCount = addedCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImportDbResult)) return false;
        ImportDbResult importDbResult = (ImportDbResult) other;
        // Two results are equal exactly when their added counts match, whatever object holds them.
        return addedCount == importDbResult.addedCount;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(addedCount);
    }

    @Override
    public String toString() {
        return MiscUtils.concatIntBetween(addedCount, "ImportDbResult(addedCount=", ")");
    }
}
