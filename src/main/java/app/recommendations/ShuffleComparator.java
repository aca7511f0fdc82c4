/*
 * Sorts RecommendationItems in descending order of score plus a jitter. The jitter is nextFloat in
 * [0, 1) scaled by weight, drawn from a Random seeded with the id hash XOR the view model's seed.
 * Each item's key therefore stays fixed across compare calls while seed is unchanged.
 */
package app.recommendations;

import com.example.myapplication.domain.recommendations.RecommendationItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.random.RandomKt;

public final class ShuffleComparator implements Comparator {
   public final RecommendationsViewModel seedSource;
   public final float weight;

   public ShuffleComparator(RecommendationsViewModel seedSource, float weight) {
      this.seedSource = seedSource;
      this.weight = weight;
   }

   // orders by score plus a per-item random jitter seeded from the view model
   @Override
   public final int compare(Object first, Object second) {
      RecommendationsViewModel source = this.seedSource;
      float weight = this.weight;
      RecommendationItem secondItem = (RecommendationItem)second;
      int secondHash = secondItem.getId().hashCode();
      Float secondKey = RandomKt.Random(secondHash ^ source.seed).nextFloat() * weight + secondItem.score;
      RecommendationItem firstItem = (RecommendationItem)first;
      int firstHash = firstItem.getId().hashCode();
      // Comparing second's key to first's gives descending order. For example, keys 0.9 for first
      // and 0.4 for second give a negative result, which places first ahead.
      return ComparisonsKt.compareValues(secondKey, RandomKt.Random(firstHash ^ source.seed).nextFloat() * weight + firstItem.score);
   }
}
