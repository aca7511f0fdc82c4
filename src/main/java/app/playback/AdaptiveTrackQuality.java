/*
 * Pairs a track's bitrate with its height as an immutable value, compared and hashed on both
 * fields. The constructor takes both values as given.
 */
package app.playback;

import app.log.MiscUtils;

public final class AdaptiveTrackQuality {
    public final int bitrate;
    public final int height;

    public AdaptiveTrackQuality(int bitrate, int height) {
        this.bitrate = bitrate;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdaptiveTrackQuality)) return false;
        AdaptiveTrackQuality adaptiveTrackQuality = (AdaptiveTrackQuality) other;
        // Both fields must match; two tracks with the same bitrate but different heights are not
        // equal.
        if (bitrate != adaptiveTrackQuality.bitrate) return false;
        return height == adaptiveTrackQuality.height;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and order as equals, so equal qualities share a hash.
        int hash = Integer.hashCode(bitrate);
        hash = 31 * hash + Integer.hashCode(height);
        return hash;
    }

    @Override
    public String toString() {
        return MiscUtils.buildFivePartString(bitrate, height, "AdaptiveTrackQuality(bitrate=", ", height=", ")");
    }
}
