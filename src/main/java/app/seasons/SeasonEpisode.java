/*
 * Pairs a season number with an episode number as a value type and formats it as a short label.
 */
package app.seasons;

import app.log.MiscUtils;

public final class SeasonEpisode {
  public final int season;
  public final int episode;

  public SeasonEpisode(int season, int episode) {
    this.season = season;
    this.episode = episode;
  }

  public final int getEpisode() {
    return this.episode;
  }

  public final int getSeason() {
    return this.season;
  }

  /**
   * Season 2, episode 5 gives "S2 E5". Zero or negative numbers are printed as they are.
   */
  public final String formatLabel() {
    return "S" + this.season + " E" + this.episode;
  }

  public final boolean equals(Object other) {
    return this == other || other instanceof SeasonEpisode && this.season == ((SeasonEpisode) other).season && this.episode == ((SeasonEpisode) other).episode;
  }

  public final int hashCode() {
    // The hash is 31 × season + episode, so season 1, episode 2 gives 33, and season 0, episode 33
    // gives the same hash.
    return Integer.hashCode(this.episode) + Integer.hashCode(this.season) * 31;
  }

  public final String toString() {
    return MiscUtils.buildFivePartString(this.season, this.episode, "SeasonEpisode(season=", ", episode=", ")");
  }
}
