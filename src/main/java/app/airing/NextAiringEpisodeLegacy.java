/*
 * Immutable holder of one episode number; two instances are equal exactly when their episode ints
 * match, and the hash follows the same int.
 */
package app.airing;

public final class NextAiringEpisodeLegacy {
    public final int episode;

    public NextAiringEpisodeLegacy(int i) {
        this.episode = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only this class matches, so a NextAiringEpisode carrying the same number is never equal
        // to this one.
        if (!(other instanceof NextAiringEpisodeLegacy)) {
            return false;
        }
        NextAiringEpisodeLegacy nextAiringEpisodeLegacy = (NextAiringEpisodeLegacy) other;
        return this.episode == nextAiringEpisodeLegacy.episode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.episode);
    }

    @Override
    public final String toString() {
        return "NextAiringEpisode1(episode=" + this.episode + ")";
    }
}
