/*
 * Compares two Anime by isFavorite with the arguments swapped, so compareValues puts entries with
 * true before entries with false. Equal flags compare as 0, so a stable sort keeps their existing
 * order.
 */
package app.home;

import java.util.Comparator;

import app.library.model.Anime;

import kotlin.comparisons.ComparisonsKt;

// Orders in descending order of isFavorite
public final class ScoreComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        return ComparisonsKt.compareValues(((Anime) object2).isFavorite(), ((Anime) object).isFavorite());
    }
}
