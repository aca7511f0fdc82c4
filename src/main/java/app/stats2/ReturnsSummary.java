/*
 * Immutable tally of repeat consumption: titles and episodes rewatched, titles and chapters
 * reread, and books relistened. Equality, hashing and the text form each cover all five counts in
 * the same order, so summaries with equal counts can stand in for each other as map keys or in
 * test assertions.
 */
package app.stats2;

public final class ReturnsSummary {
    public final int rewatchTitles;
    public final int rewatchEpisodes;
    public final int rereadTitles;
    public final int rereadChapters;
    public final int relistenBooks;

    /**
     * Counts are stored as given, and nothing rejects negative values or requires episodes or
     * chapters to be at least the matching title count.
     */
    public ReturnsSummary(int rewatchTitles, int rewatchEpisodes, int rereadTitles, int rereadChapters, int relistenBooks) {
        this.rewatchTitles = rewatchTitles;
        this.rewatchEpisodes = rewatchEpisodes;
        this.rereadTitles = rereadTitles;
        this.rereadChapters = rereadChapters;
        this.relistenBooks = relistenBooks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReturnsSummary)) return false;
        ReturnsSummary that = (ReturnsSummary) o;
        return this.rewatchTitles == that.rewatchTitles && this.rewatchEpisodes == that.rewatchEpisodes && this.rereadTitles == that.rereadTitles && this.rereadChapters == that.rereadChapters && this.relistenBooks == that.relistenBooks;
    }

    @Override
    public int hashCode() {
        // Fields fold in with factor 31 in declaration order, so swapped counts hash differently:
        // rewatchTitles 1 with rewatchEpisodes 2 gives 33 before the later fields, while the
        // reverse gives 63.
        int result = Integer.hashCode(rewatchTitles);
        result = 31 * result + Integer.hashCode(rewatchEpisodes);
        result = 31 * result + Integer.hashCode(rereadTitles);
        result = 31 * result + Integer.hashCode(rereadChapters);
        result = 31 * result + Integer.hashCode(relistenBooks);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ReturnsSummary(rewatchTitles=");
        builder.append(this.rewatchTitles);
        builder.append(", rewatchEpisodes=");
        builder.append(this.rewatchEpisodes);
        builder.append(", rereadTitles=");
        builder.append(this.rereadTitles);
        builder.append(", rereadChapters=");
        builder.append(this.rereadChapters);
        builder.append(", relistenBooks=");
        builder.append(this.relistenBooks);
        builder.append(')');
        return builder.toString();
    }
}
