/*
 * Immutable value holding one episode number; equality, hashing and text output all derive from
 * that single int.
 */
package app.airing;

public final class NextAiringEpisode {
    public final int episode;

    public NextAiringEpisode(int i) {
        this.episode = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false rather than throwing.
        if (!(other instanceof NextAiringEpisode)) {
            return false;
        }
        NextAiringEpisode nextAiringEpisode = (NextAiringEpisode) other;
        return this.episode == nextAiringEpisode.episode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.episode);
    }

    @Override
    public final String toString() {
        return "NextAiringEpisode(episode=" + this.episode + ")";
    }
}
