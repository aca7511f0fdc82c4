/*
 * Groups pool entries that share a normalized title into clusters and turns each cluster into one
 * scored recommendation. Entries join a cluster through any of their title keys, and scoreItem
 * picks each cluster's representative. The final score adds normalized tag affinity, a coverage
 * bonus from extra entries, item rating, the strongest seed rating and an averaged title boost.
 * Clusters without a poster are dropped, and the top 40 are kept.
 */
package app.recommend

import com.example.myapplication.domain.recommendations.RecommendationItem
import app.anilist.ApiSearchResult as SearchResult
import app.anilist.TitleNormalizer as TextNormalizer

// Recommendation scoring
// ─────────────────────────────────────────────────────────────

class RecommendationRanker3(
    private val affinity: Map<String, Float>,
    private val genreToTagId: (String) -> String?,
    private val genre: String,
    private val boosts: LinkedHashMap<String, Float>,
) {

    companion object

    // Divisor for the tag score
    private val maxScore =
        // The length of the affinity vector (SwitchedSupplier kind 12).
        lazy { kotlin.math.sqrt(affinity.values.sumOf { (it * it).toDouble() }).toFloat() }

    /**
     * Rates how complete a result is, for picking a cluster's representative; a preferred-source
     * match (100) outweighs all the metadata points combined (at most 8).
     */
    fun scoreItem(r: SearchResult): Int {

        var score = 0

        // Source matches the preferred one
        if (r.source.equals(genre, ignoreCase = true)) {
            score += 100
        }

        // Poster availability
        val poster = r.posterUrl
        if (!poster.isNullOrBlank()) {
            score += 4
        }

        // Metadata availability
        if (r.genres.isNotEmpty()) {
            score += 2
        }

        if (r.rating != null) {
            score += 1
        }

        if (r.description.isNotBlank()) {
            score += 1
        }

        return score
    }

    // ───────── Clustering + Ranking ─────────

    fun buildRecommendations(pool: List<PoolEntry>): List<RecommendationItem> {

        val titleAlias = HashMap<String, String>()

        val buckets = LinkedHashMap<String, MutableList<PoolEntry>>()

        for (entry in pool) {

            val r = entry.result

            val keys = mutableListOf<String>()

            TextNormalizer.normalize(r.title)
                .takeIf { it.isNotEmpty() }
                ?.let { keys += it }

            r.altTitle?.let {
                TextNormalizer.normalize(it)
                    .takeIf { n -> n.isNotEmpty() }
                    ?.let { n -> keys += n }
            }

            if (keys.isEmpty() && r.externalId != null) {
                keys += "${r.source.lowercase()}:${r.externalId}"
            }

            // Entries with no usable title and no external ID cannot be clustered, so they are
            // skipped.
            if (keys.isEmpty()) continue

            // Reuses the cluster of the first key already seen, so entries titled "a"/"b" and then
            // "b"/"c" both land in cluster "a".
            val clusterKey =
                keys.firstNotNullOfOrNull { titleAlias[it] }
                    ?: keys.first()

            // Records every key of this entry as an alias, so later entries matching any of them
            // join the same cluster.
            for (k in keys) titleAlias[k] = clusterKey

            buckets.getOrPut(clusterKey) { mutableListOf() }.add(entry)
        }

        val result = mutableListOf<RecommendationItem>()

        for ((clusterKey, items) in buckets) {

            val best = items.maxBy { scoreItem(it.result) }

            val r = best.result

            // A cluster with no non-blank poster in any of its entries is left out entirely.
            val posterUrl =
                items.firstNotNullOfOrNull {
                    it.result.posterUrl?.takeIf { u -> u.isNotBlank() }
                } ?: continue

            val genres =
                items.firstNotNullOfOrNull {
                    it.result.genres.takeIf { g -> g.isNotEmpty() }
                } ?: emptyList()

            val tagIds = genres.mapNotNull { genreToTagId(it) }

            // Normalized tag affinity
            val maxRaw = (maxScore.value as Number).toFloat()
            val distinctTags = tagIds.distinct()
            // Example: affinity {x:3, y:4} gives maxRaw 5, and tags [x, y] give rawSum 7 and a
            // normalizer of sqrt(2)*5 ≈ 7.07, so tagScore ≈ 0.99. With no tags, or a zero-length
            // affinity vector, the score is 0.
            val tagScore = if (maxRaw > 0f && distinctTags.isNotEmpty()) {
                val rawSum = distinctTags.sumOf { (affinity[it] ?: 0f).toDouble() }.toFloat()
                // Divide by sqrt(n) rather than n
                val normalizer = kotlin.math.sqrt(distinctTags.size.toFloat()) * maxRaw
                (rawSum / normalizer).coerceIn(-1f, 1f)
            } else {
                0f
            }

            // Seed ratings of all but the first sorted entry, capped at 0.5
            val coverage =
                items.sortedWith(RecommendationComparator(4)).drop(1)
                    .sumOf { (it.seedRating / 10f).coerceIn(0f,1f).toDouble() }
                    .toFloat()
                    .times(0.25f)
                    .coerceAtMost(0.5f)

            // Item quality
            val rating =
                items.firstNotNullOfOrNull {
                    // Ratings up to 10 are read as a ten-point scale and scaled to 100, e.g. 8.7
                    // truncates to 8 and becomes 80; larger values are kept and clamped to 0..100.
                    it.result.rating?.toInt()?.let { r ->
                        val converted =
                            if (r <= 10) r * 10 else r

                        converted.coerceIn(0, 100)
                    }
                }

            // Contributes at most 0.15, e.g. a rating of 80 gives 0.12 and no rating gives 0.
            val ratingScore =
                ((rating ?: 0) / 100f) * 0.15f


            // Seed influence
            val maxSeedRating =
                items.maxOf { it.seedRating }

            val seedWeight =
                (maxSeedRating / 10f) * 0.10f


            var boost = 0f

            if (boosts.isNotEmpty()) {

                // Boosts are looked up by seed title, counting each distinct seed once, so two
                // entries from the same seed do not double its weight.
                val titleBoosts =
                    items.map { it.seedTitle }
                        .distinct()
                        .mapNotNull { boosts[it] }

                if (titleBoosts.isNotEmpty()) {

                    val avgBoost =
                        titleBoosts.average().toFloat()

                    boost = avgBoost * 0.15f
                }
            }
// Final score: tag affinity plus bonuses

            val baseScore =
                tagScore +
                        coverage +
                        ratingScore +
                        seedWeight


            val finalScore =
                baseScore + boost
            // The entry with the highest seed rating supplies the seed title
            val bestSeed = items.maxBy { it.seedRating }

            // The cluster key becomes the item id; title and description come from the best-scored
            // entry.
            result += RecommendationItem(
                id = clusterKey,
                title = r.title,
                subtitle = r.altTitle,
                imageUrl = posterUrl,
                genres = genres,
                rating = rating,
                episodes = items.maxOf { it.result.episodes },
                description = r.description,
                source = r.source,
                sourceId = r.externalId,
                mediaType = r.categoryType,
                score = finalScore,
                seedTitle = bestSeed.seedTitle,
            )
        }

        // Sorting happens after all clusters are scored, so the 40-item cap applies to the final
        // order.
        return result
            .sortedWith(
                RecommendationComparator(3)
            )
            .take(40)
    }

}
