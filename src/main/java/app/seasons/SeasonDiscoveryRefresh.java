/*
 * Holds the result of one season discovery refresh, which is the current season list and a count
 * of removed seasons. It compares and hashes by both values.
 */
package app.seasons;

import java.util.ArrayList;
import java.util.List;

public final class SeasonDiscoveryRefresh {
  public final ArrayList seasons;
  public final int removedSeasons;

  public SeasonDiscoveryRefresh(ArrayList seasons, int removedSeasons) {
    this.seasons = seasons;
    this.removedSeasons = removedSeasons;
  }

  public final int getRemovedSeasons() {
    return removedSeasons;
  }

  /**
   * Returns the stored list itself, so changes made through it show in this instance, including
   * its equals and hashCode.
   */
  public final List getSeasons() {
    return seasons;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SeasonDiscoveryRefresh) {
        SeasonDiscoveryRefresh refresh = (SeasonDiscoveryRefresh) other;
        // The lists are compared element by element through their equals, so the same seasons in a
        // different order are not equal.
        if (getSeasons().equals(refresh.getSeasons()) && getRemovedSeasons() == refresh.getRemovedSeasons()) {
          return true;
        }

        return false;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  public final int hashCode() {
    // The hash is 31 times the list's hash plus the removed count. An empty list with 2 removed
    // gives 31 × 1 + 2 = 33.
    return Integer.hashCode(getRemovedSeasons()) + getSeasons().hashCode() * 31;
  }

  public final String toString() {
    return "SeasonDiscoveryRefresh(seasons=" + getSeasons() + ", removedSeasons=" + getRemovedSeasons() + ")";
  }
}
