/*
 * Ranks items with greedy picks that weigh relevance against closeness to earlier picks.
 * selectDiverse reorders up to 80 recommendation items into at most 40, using a similarity that
 * mixes tag overlap with a group key match. recommendForType scores one content type's library
 * entries from rating, favorite, rewatching and age. It then picks a few varied ones by raw tag
 * overlap and turns them into RecSeed values.
 */
package app.recommend

import app.library.model.Anime
import app.library.model.WatchStatus
import com.example.myapplication.domain.recommendations.RecommendationItem
import java.util.Locale
import kotlin.math.max

object RecommendationRanker2 {
    /**
     * Shared count over union size: {a,b} and {b,c} share one of three tags, giving 1/3. An empty
     * side returns 0, which also keeps the divisor positive.
     */
    private fun jaccard(a: Set<String>, b: Set<String>): Float {
        if (a.isEmpty() || b.isEmpty()) return 0f
        val shared = a.count { b.contains(it) }
        return shared.toFloat() / (a.size + b.size - shared)
    }

    fun similarity(a: RecommendationItem, b: RecommendationItem): Float {
        // Tags are lowercased first; overlap weighs 0.75 and a matching group key 0.25, so the sum
        // stays within 0 to 1.
        val tagScore = 0.75f * jaccard(a.tags.map { it.lowercase(Locale.ROOT) }.toSet(), b.tags.map { it.lowercase(Locale.ROOT) }.toSet())
        val keyScore =
            a.groupKey?.takeIf { it.isNotBlank() }?.let { key -> if (key == b.groupKey) 0.25f else 0f } ?: 0f
        return (tagScore + keyScore).coerceIn(0f, 1f)
    }

    fun selectDiverse(items: List<RecommendationItem>): List<RecommendationItem> {
        if (items.size <= 1) return items.take(40)
        val candidates = items.take(80).toMutableList()
        // Dividing by the top score caps relevance at 1; with no positive score the divisor falls
        // back to 1.
        val maxScore = candidates.maxOf { it.score }.takeIf { it > 0f } ?: 1f
        val relevanceWeight = 0.8f
        val diversityWeight = 1f - relevanceWeight
        val selected = ArrayList<RecommendationItem>(40)
        while (selected.size < 40 && candidates.isNotEmpty()) {
            // Greedy pick: relevance minus the closest similarity to what is already selected
            val next = candidates.maxBy { candidate ->
                candidate.score / maxScore * relevanceWeight -
                        (selected.maxOfOrNull { similarity(candidate, it) } ?: 0f) * diversityWeight
            }
            selected.add(next); candidates.remove(next)
        }
        // Items past the first 80 are never ranked; they follow the selected ones and the
        // result is capped at 40 items.
        return (selected + items.drop(80)).take(40)
    }

    fun recommendForType(
        library: List<Anime>,
        type: ContentType,
        now: Long,
    ): List<RecSeed> {
        val ofType = library.asSequence().filter { ContentType.fromMediaType(it.mediaType) == type }.toList()
        // Anime need one of three ids and other types a tmdbId; dropped entries and ratings above
        // 0 but below 6 are left out, unrated ones stay.
        val eligible = ofType.filter { item ->
            (if (type == ContentType.ANIME) item.anilistId != null || item.shikimoriId != null || item.malId != null else item.tmdbId != null) &&
                    item.watchStatus != WatchStatus.DROPPED && (item.rating <= 0f || item.rating >= 6f)
        }
        if (eligible.isEmpty()) return emptyList()
        val scored = eligible.map {
            // Rating 6 maps to 0 and 10 to 0.6, so 8 gives 0.3; unrated gets 0.15. Two years after
            // adding, recency adds 0.1 × 0.25 = 0.025.
            val base = if (it.rating > 0f) 0.6f * ((it.rating - 6f) / 4f).coerceIn(
                0f,
                1f
            ) else 0.15f
            // Recency term halves for every year since the item was added
            val score = (base + (if (it.isFavorite) 0.2f else 0f) + if (it.watchStatus == WatchStatus.REWATCHING) 0.1f else 0f) +
                    0.1f * Math.pow(
                0.5,
                max(0L, now - it.dateAdded).toDouble() / 31_536_000_000L
            ).toFloat()
            it to score
        }
        val maxScore = scored.maxOf { (_, score) -> score }.takeIf { it > 0f } ?: 1f
        val relevanceWeight = 0.7f
        val diversityWeight = 0.3f
        // Counts every entry of the type, eligible or not: 25 gives 8, under 10 gives 6, 40 or
        // more caps at 10.
        val limit = ((ofType.size / 10) + 6).coerceIn(6, 10)
        val picked = ArrayList<Pair<Anime, Float>>()
        val remaining = scored.toMutableList()
        while (picked.size < limit && remaining.isNotEmpty()) {
            // A later candidate replaces best only on a strictly higher value, so ties keep the
            // earlier entry.
            var best = remaining.first()
            remaining.drop(1).forEach { cand ->
                val candidatePenalty = picked.maxOfOrNull { (other, _) -> jaccard(cand.first.tags.toSet(), other.tags.toSet()) } ?: 0f
                val bestPenalty = picked.maxOfOrNull { (other, _) -> jaccard(best.first.tags.toSet(), other.tags.toSet()) } ?: 0f
                if ((relevanceWeight * (cand.second / maxScore) - diversityWeight * candidatePenalty) > (relevanceWeight * (best.second / maxScore) - diversityWeight * bestPenalty)) best = cand
            }
            picked.add(best)
            remaining.remove(best)
        }
        return picked.map { (item, _) ->
            val key = when {
                type == ContentType.ANIME && item.anilistId != null -> "anilist:${item.anilistId}"
                type == ContentType.ANIME && item.shikimoriId != null -> "shikimori:${item.shikimoriId}"
                type == ContentType.ANIME -> "mal:${item.malId}"
                else -> "tmdb:${item.tmdbId}"
            }
            RecSeed(type, "${type.name}:$key", item.title, item.rating, item.anilistId, item.malId, item.shikimoriId, item.tmdbId, item.imdbId, item.tags.toSet())
        }
    }
}
