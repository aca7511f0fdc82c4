/*
 * Immutable value holding an episode number and an airingAt time, compared field by field. Equal
 * objects always get equal hashes because both methods read the same two fields.
 */
package anilist.model;

public final class NextAiringEpisode {
    public final int airingAt;
    public final int episode;

    public NextAiringEpisode(int episode, int airingAt) {
        this.episode = episode;
        this.airingAt = airingAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NextAiringEpisode)) {
            return false;
        }
        NextAiringEpisode nextAiringEpisode = (NextAiringEpisode) other;
        return this.episode == nextAiringEpisode.episode && this.airingAt == nextAiringEpisode.airingAt;
    }

    @Override
    public final int hashCode() {
        // Equal to 31 * episode + airingAt, wrapping on overflow; for example, episode 12 with
        // airingAt 0 hashes to 372.
        return Integer.hashCode(this.airingAt) + (Integer.hashCode(this.episode) * 31);
    }

    @Override
    public final String toString() {
        return "NextAiringEpisode(episode=" + this.episode + ", airingAt=" + this.airingAt + ")";
    }
}
