/*
 * Immutable per-season counter pairing a season number with released and total counts, compared
 * and hashed by all three fields. The constructor stores the values as given, with no range check
 * between released and total.
 */
package app.tmdb;

public final class SeriesSeasonProgress {
    public final int seasonNumber;
    public final int released;
    public final int total;

    public SeriesSeasonProgress(int seasonNumber, int released, int total) {
        this.seasonNumber = seasonNumber;
        this.released = released;
        this.total = total;
    }

    public final int getSeasonNumber() {
        return this.seasonNumber;
    }

    public final int getReleased() {
        return this.released;
    }

    public final int getTotal() {
        return this.total;
    }

    /**
     * Two instances are equal only when all three ints match.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SeriesSeasonProgress)) {
            return false;
        }
        SeriesSeasonProgress other = (SeriesSeasonProgress) o;
        return this.seasonNumber == other.seasonNumber && this.released == other.released && this.total == other.total;
    }

    public int hashCode() {
        // Computes (season*31 + released)*31 + total. For example, (1, 3, 10) gives (31+3)*31+10 =
        // 1064.
        return (((Integer.hashCode(this.seasonNumber) * 31) + Integer.hashCode(this.released)) * 31) + Integer.hashCode(this.total);
    }

    public String toString() {
        return "SeriesSeasonProgress(seasonNumber=" + this.seasonNumber + ", released=" + this.released + ", total=" + this.total + ")";
    }
}
