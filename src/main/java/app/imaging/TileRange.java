/*
 * Immutable pair of top and bottom ints compared by value, with text built by
 * MiscUtils.buildFivePartString from both values and three fixed pieces.
 */
package app.imaging;

import app.log.MiscUtils;

public final class TileRange {
    public final int top;

    public final int bottom;

    public TileRange(int i, int i2) {
        this.top = i;
        this.bottom = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TileRange)) {
            return false;
        }
        TileRange tileRange = (TileRange) obj;
        return this.top == tileRange.top && this.bottom == tileRange.bottom;
    }

    @Override
    public final int hashCode() {
        // Combines as top * 31 + bottom; e.g. top 1 and bottom 2 hash to 33.
        return Integer.hashCode(this.bottom) + (Integer.hashCode(this.top) * 31);
    }

    @Override
    public final String toString() {
        return MiscUtils.buildFivePartString(this.top, this.bottom, "Tile(top=", ", bottom=", ")");
    }
}
