/*
 * Immutable value pairing an episode number with an airingAt time. Two instances are equal exactly
 * when both fields match, and the hash is built from the same two fields.
 */
package anilist.model;

public final class AiringEpisodeSchedule {
    public final int airingAt;
    public final int episode;

    public AiringEpisodeSchedule(int episode, int airingAt) {
        this.episode = episode;
        this.airingAt = airingAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AiringEpisodeSchedule)) {
            return false;
        }
        AiringEpisodeSchedule airingEpisodeSchedule = (AiringEpisodeSchedule) other;
        return this.episode == airingEpisodeSchedule.episode && this.airingAt == airingEpisodeSchedule.airingAt;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 * episode + airingAt in wrapping int arithmetic, because Integer.hashCode
        // returns the value itself; for example, episode 3 with airingAt 100 gives 193.
        return Integer.hashCode(this.airingAt) + (Integer.hashCode(this.episode) * 31);
    }

    @Override
    public final String toString() {
        return "NextAiringEpisode(episode=" + this.episode + ", airingAt=" + this.airingAt + ")";
    }
}
