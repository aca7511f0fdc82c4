/*
 * Orders Anime with favorites first by comparing the second argument's isFavorite with the
 * first's, which reverses false-before-true.
 */
package ui2;

import java.util.Comparator;

import app.library.model.Anime;

import kotlin.comparisons.ComparisonsKt;

public final class ReverseBookFlagComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((Anime) obj2).isFavorite(), ((Anime) obj).isFavorite());
    }
}
