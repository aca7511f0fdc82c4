/*
 * Represents an episode download in progress as an EpisodeSource value that carries one integer
 * progress. Two states compare equal exactly when their progress numbers match.
 */
package app.episodes;

import app.log.MiscUtils;

public final class DownloadingState implements EpisodeSource {
    public final int progress;

    public DownloadingState(int progress) {
        this.progress = progress;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadingState)) {
            return false;
        }
        DownloadingState downloadingState = (DownloadingState) obj;
        return this.progress == downloadingState.progress;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: DownloadingState(40) and another DownloadingState(40) both hash
        // to 40.
        return Integer.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        return MiscUtils.concatIntBetween(this.progress, "Downloading(progress=", ")");
    }
}
