/*
 * Wraps one integer resolution as an episode quality choice with value semantics. Equal
 * resolutions give equal objects and equal hashes, and toString builds its text from the
 * resolution.
 */
package app.episodes;

import app.log.MiscUtils;

public final class QualityOption {
    public final int resolution;

    public QualityOption(int resolution) {
        this.resolution = resolution;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QualityOption)) {
            return false;
        }
        QualityOption qualityOption = (QualityOption) obj;
        return this.resolution == qualityOption.resolution;
    }

    @Override
    public final int hashCode() {
        // For resolution 1080 the hash is 1080, the same field that equals compares.
        return Integer.hashCode(this.resolution);
    }

    @Override
    public final String toString() {
        return MiscUtils.concatIntBetween(this.resolution, "EpisodeQualityOption(resolution=", ")");
    }
}
