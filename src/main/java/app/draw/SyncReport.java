/*
 * Value type with no fields whose instances are all equal; toString reports lastSyncTime,
 * itemsSynced and itemsFailed as fixed zeros.
 */
package app.draw;

public final class SyncReport {

    public SyncReport() {
    }

    @Override
    public boolean equals(Object other) {
                if ((this == (other))) {
                    return true;
                }
                if (!(other instanceof SyncReport)) {
                    return false;
                }
                return true;
            }

    @Override
    public int hashCode() {
                // Every term is zero: 0*31 = 0, then (0+0)*31 = 0, then 0+0 = 0, so hashCode
                // always returns 0, consistent with all instances being equal.
                int h = Long.hashCode(0L) * 31;
                h = (Integer.hashCode(0) + h) * 31;
                return Integer.hashCode(0) + h;
            }

    @Override
    public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("SyncReport(lastSyncTime=");
                sb.append(0);
                sb.append(", itemsSynced=");
                sb.append(0);
                sb.append(", itemsFailed=");
                sb.append(0);
                sb.append(")");
                return sb.toString();
            }
}
