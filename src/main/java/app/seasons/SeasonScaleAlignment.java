/*
 * Pairs a catalogue-to-source season map with a set of source seasons, comparing and hashing by
 * both.
 */
package app.seasons;

import java.util.HashMap;
import java.util.HashSet;

public final class SeasonScaleAlignment {
  public final HashMap catalogueToSource;
  public final HashSet oneToOneSourceSeasons;

  public SeasonScaleAlignment(HashMap catalogueToSource, HashSet oneToOneSourceSeasons) {
    this.catalogueToSource = catalogueToSource;
    this.oneToOneSourceSeasons = oneToOneSourceSeasons;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SeasonScaleAlignment) {
        SeasonScaleAlignment alignment = (SeasonScaleAlignment) other;
        // Both collections are compared through their own equals, by entries, with order ignored.
        if (this.catalogueToSource.equals(alignment.catalogueToSource)) {
          if (this.oneToOneSourceSeasons.equals(alignment.oneToOneSourceSeasons)) {
            return true;
          }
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
    // The hash is 31 times the map's hash plus the set's hash. Changing either collection after
    // construction changes the result.
    return this.oneToOneSourceSeasons.hashCode() + this.catalogueToSource.hashCode() * 31;
  }

  public final String toString() {
    return "SeasonScaleAlignment(catalogueToSource=" + this.catalogueToSource + ", oneToOneSourceSeasons=" + this.oneToOneSourceSeasons + ")";
  }
}
