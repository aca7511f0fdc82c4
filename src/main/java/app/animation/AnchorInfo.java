/*
 * Value holder with final fields for a text direction, a character offset and a selectable id,
 * giving value equality over all three fields so that anchors built from the same inputs compare
 * equal.
 */
package app.animation;

import app.ui.TextUtils2;
import bidi.ResolvedDirection;

public final class AnchorInfo {
    public final ResolvedDirection direction;
    public final int offset;
    public final long selectableId;

    public AnchorInfo(ResolvedDirection resolvedDirection, int offset, long selectableId) {
        this.direction = resolvedDirection;
        this.offset = offset;
        this.selectableId = selectableId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnchorInfo)) {
            return false;
        }
        AnchorInfo anchorInfo = (AnchorInfo) obj;
        if (this.direction != anchorInfo.direction) {
            return false;
        }
        if (this.offset != anchorInfo.offset) {
            return false;
        }
        return this.selectableId == anchorInfo.selectableId;
    }

    public final int hashCode() {
        // Mixes the same three fields that equals compares, so equal anchors always hash alike;
        // the id's hash is added to a combined hash of offset and direction.
        return Long.hashCode(this.selectableId) + TextUtils2.hashCombine(this.offset, this.direction.hashCode() * 31, 31);
    }

    public final String toString() {
        return "AnchorInfo(direction=" + this.direction + ", offset=" + this.offset + ", selectableId=" + this.selectableId + ')';
    }
}
