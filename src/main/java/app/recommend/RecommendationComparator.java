/*
 * Compares recommendation values of several shapes, picked by kind. Each case passes u first and t
 * second to compareValues, which is what reverses the natural order; swapping the arguments would
 * sort ascending.
 */
package app.recommend;

import com.example.myapplication.domain.recommendations.RecommendationItem;

import java.util.Comparator;
import java.util.Map;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

// Descending orderings, chosen by kind.
public final class RecommendationComparator implements Comparator {
    public final int kind;

    public RecommendationComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object t, Object u) {
        switch (this.kind) {
            case 0:
                // Cases 0 and 3 are identical: plain score, highest first.
                return ComparisonsKt.compareValues(((RecommendationItem) u).score, ((RecommendationItem) t).score);
            case 1: {
                Pair pair = (Pair) u;
                RecommendationItem item = (RecommendationItem) pair.getFirst();
                // Blends the pair's number into the score: score 0.8 with second 0.5 gives 0.8 +
                // 0.15 = 0.95, which ranks above a plain 0.9.
                Float weighted = ((Number) pair.getSecond()).floatValue() * 0.3f + item.score;
                Pair otherPair = (Pair) t;
                RecommendationItem otherItem = (RecommendationItem) otherPair.getFirst();
                return ComparisonsKt.compareValues(weighted, ((Number) otherPair.getSecond()).floatValue() * 0.3f + otherItem.score);
            }
            case 2:
                // compareValues treats null as smaller, so with the reversed arguments entries
                // with null values sort last; the default case does the same for Integer values.
                return ComparisonsKt.compareValues((Float) ((Map.Entry) u).getValue(),
                        (Float) ((Map.Entry) t).getValue());
            case 3:
                return ComparisonsKt.compareValues(((RecommendationItem) u).score, ((RecommendationItem) t).score);
            case 4:
                // Cases 4 and 5 rank seeds by rating, highest first.
                return ComparisonsKt.compareValues(((PoolEntry) u).getSeedRating(), ((PoolEntry) t).getSeedRating());
            case 5:
                return ComparisonsKt.compareValues(((RecSeed) u).rating, ((RecSeed) t).rating);
            default:
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) u).getValue(),
                        (Integer) ((Map.Entry) t).getValue());
        }
    }
}
