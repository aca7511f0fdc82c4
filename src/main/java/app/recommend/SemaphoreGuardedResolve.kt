/*
 * Runs one seed lookup while holding a permit from the shared semaphore, so the semaphore's permit
 * count caps how many resolves run at once.
 */
package app.recommend

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class SemaphoreGuardedResolve(
    private val semaphore: Semaphore,
    private val resolver: TraktRecommendationSource,
    private val useFallback: Boolean,
    private val queryTemplate: RecSeed,
) {
    suspend fun resolve(): SeedTitles =
        semaphore.withPermit {
            runCatching {
                resolver.resolveTmdbId(useFallback, queryTemplate)
            }.getOrElse {
                // Any thrown failure becomes the seed with an empty title list and the flag set to
                // true.
                SeedTitles(queryTemplate, emptyList(), true)
            }
        }
}
