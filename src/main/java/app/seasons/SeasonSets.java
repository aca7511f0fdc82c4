/*
 * Gives static access to the season set held in SeasonCatalog.
 */
package app.seasons;

import java.util.Set;

public final class SeasonSets {

  public static Set emptySeasons() {
    return SeasonCatalog.seasons;
  }
}
