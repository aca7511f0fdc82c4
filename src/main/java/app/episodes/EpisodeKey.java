/*
 * Immutable pair of season and episode numbers with value equality, so equal pairs can act as the
 * same map key or set entry.
 */
package app.episodes;

public final class EpisodeKey {

    public final int season;
    public final int episode;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpisodeKey)) {
            return false;
        }
        EpisodeKey that = (EpisodeKey) other;
        return this.season == that.season && this.episode == that.episode;
    }

    @Override
    public final int hashCode() {
        // Combines season and episode with factor 31; season 2, episode 5 gives 2 * 31 + 5 = 67,
        // and equal keys always hash alike.
        return (Integer.hashCode(this.season) * 31) + Integer.hashCode(this.episode);
    }

    @Override
    public final String toString() {
        int i = this.season;
        int i2 = this.episode;
        return "EpisodeKey(season=" + i + ", episode=" + i2 + ")";
    }

    public EpisodeKey(int season, int episode) {
        this.season = season;
        this.episode = episode;
    }

    public final int getSeason() {
        return this.season;
    }

    public final int getEpisode() {
        return this.episode;
    }
}
