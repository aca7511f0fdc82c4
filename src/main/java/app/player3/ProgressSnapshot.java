/*
 * Immutable value holding a season, episode, playback position and duration, with field-by-field
 * equality, a matching hash and a readable text form.
 */
package app.player3;

public final class ProgressSnapshot {
    public final int season;
    public final int episode;
    public final long positionMs;
    public final long durationMs;

    public ProgressSnapshot(int season, int episode, long positionMs, long durationMs) {
        super();
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProgressSnapshot)) return false;
        ProgressSnapshot snapshot = (ProgressSnapshot) other;
        return season == snapshot.season
            && episode == snapshot.episode
            && positionMs == snapshot.positionMs
            && durationMs == snapshot.durationMs;
    }

    @Override
    public final int hashCode() {
        int seasonHash = Integer.hashCode(season) * 31;
        // Combines the fields as ((season*31 + episode)*31 + hash(positionMs))*31 +
        // hash(durationMs). For example, season 1, episode 2, position 0 and duration 0 gives
        // 33*31*31 = 31713.
        int result = ((seasonHash + Integer.hashCode(episode)) * 31 + Long.hashCode(positionMs)) * 31;
        return Long.hashCode(durationMs) + result;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ProgressSnapshot(season=").append(season).append(", episode=").append(episode).append(", positionMs=").append(positionMs)
                .append(", durationMs=").append(durationMs).append(")").toString();
    }
}
