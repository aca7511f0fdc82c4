/*
 * Orders manga chapters only by whether a number is present, comparing the two null checks as
 * Booleans. Two numbered chapters, or two unnumbered ones, compare as equal.
 */
package app.manga.prefetch;

import com.example.myapplication.manga.domain.MangaChapter;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ChapterComparator implements Comparator<MangaChapter> {
    @Override
    public final int compare(MangaChapter a, MangaChapter b) {
        // Chapters without a number sort after numbered ones
        return ComparisonsKt.compareValues(a.getNumber() == null, b.getNumber() == null);
    }
}
