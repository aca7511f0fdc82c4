/*
 * Pairs a season number with its episode count as a value type.
 */
package app.seasons;

import app.log.MiscUtils;

public final class SeasonSpan {
  public final int seasonNumber;
  public final int episodes;

  public SeasonSpan(int seasonNumber, int episodes) {
    this.seasonNumber = seasonNumber;
    this.episodes = episodes;
  }

  public final boolean equals(Object other) {
    return this == other || other instanceof SeasonSpan && this.seasonNumber == ((SeasonSpan) other).seasonNumber && this.episodes == ((SeasonSpan) other).episodes;
  }

  public final int hashCode() {
    // The hash is 31 × seasonNumber + episodes, so season 1 with 10 episodes gives 41.
    return Integer.hashCode(this.episodes) + Integer.hashCode(this.seasonNumber) * 31;
  }

  public final String toString() {
    int season = this.seasonNumber;
    int episodeCount = this.episodes;
    // The two numbers and three text pieces are passed to MiscUtils.buildFivePartString.
    return MiscUtils.buildFivePartString(season, episodeCount, "SeasonSpan(seasonNumber=", ", episodes=", ")");
  }
}
