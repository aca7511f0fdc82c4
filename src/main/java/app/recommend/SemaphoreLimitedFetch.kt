/*
 * Runs one recommendations-and-similar fetch for a seed while holding a permit of a shared
 * semaphore, so callers sharing the limiter cap how many fetches run at once.
 */
package app.recommend

import app.anilist.lookup
import kotlinx.coroutines.sync.Semaphore

private class SemaphoreLimitedFetch(
    private val fetcher: TmdbRecommendationSource,
    private val type: ContentType,
    private val entry: RecSeed,
    private val profile: app.anilist.Language,
    private val limiter: Semaphore,
    private val force: Boolean,
) {
    suspend fun run(): EntryBatch {
        limiter.acquire()
        return try {
            // A failed fetch yields an empty batch flagged as failed
            runCatching {
                fetcher.loadRecommendationsAndSimilar(
                    force = force,
                    type = type,
                    entry = entry,
                    profile = profile,
                )
            }.getOrElse { EntryBatch(emptyList(), true) }
        } finally {
            // Releasing in finally returns the permit on every exit path, so waiting fetches are
            // not left blocked.
            limiter.release()
        }
    }
}
