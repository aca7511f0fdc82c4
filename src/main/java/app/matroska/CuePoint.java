/*
 * Immutable cue entry that pairs a time with cluster and block positions. Equality uses all three
 * fields but ordering uses only timeUs, so two unequal points can still compare as 0.
 */
package app.matroska;

import java.util.Objects;

public final class CuePoint implements Comparable {
    public final long blockPosition;
    public final long clusterPosition;
    public final long timeUs;

    /**
     * The constructor takes timeUs first, which is not the order in which the fields are declared.
     */
    public CuePoint(long timeUs, long clusterPosition, long blockPosition) {
        this.timeUs = timeUs;
        this.clusterPosition = clusterPosition;
        this.blockPosition = blockPosition;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CuePoint)) {
            return false;
        } else {
            CuePoint p = (CuePoint) other;
            return this.timeUs == p.timeUs && this.clusterPosition == p.clusterPosition && this.blockPosition == p.blockPosition;
        }
    }

    public final int hashCode() {
        return Objects.hash(this.timeUs, this.clusterPosition, this.blockPosition);
    }

    /**
     * An argument that is not a CuePoint throws ClassCastException.
     */
    public final int compareTo(Object other) {
        CuePoint p = (CuePoint) other;
        return Long.compare(this.timeUs, p.timeUs);
    }
}
