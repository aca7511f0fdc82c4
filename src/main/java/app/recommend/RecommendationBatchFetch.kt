/*
 * Starts an AniList lookup for the collected ids, one similar-titles fetch per TMDB seed and one
 * related-titles fetch per Trakt seed, all on the caller's scope, then merges their entries into
 * one list.
 */
package app.recommend

import app.anilist.Language
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Runs every recommendation fetch in parallel. A fetch that fails contributes no items
 * instead of failing the whole batch.
 */
internal class RecommendationBatchFetch(
    private val tmdbItems: List<RecSeed>,
    private val traktItems: List<RecSeed>,
    private val ids: ArrayList<RecSeed>,
    private val source: AnimeGraphSource,
    private val language: Language,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<PoolEntry> {
        val anilist = scope.async { source.fetchFromIds(ids) }
        val tmdb = tmdbItems.map { scope.async { source.fetchSimilar(it, language) } }
        val related = traktItems.map { scope.async { source.fetchRelated(it) } }

        // Awaiting each deferred in turn keeps a fixed order, whatever finishes first: AniList
        // entries, then TMDB results by seed order, then related results by seed order.
        val results = ArrayList<PoolEntry>()
        results.addAll(runCatching { anilist.await() }.getOrElse { emptyList() })
        for (deferred in tmdb) {
            results.addAll(runCatching { deferred.await() }.getOrElse { emptyList() })
        }
        for (deferred in related) {
            results.addAll(runCatching { deferred.await() }.getOrElse { emptyList() })
        }
        return results
    }
}
