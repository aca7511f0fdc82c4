/*
 * Fetches recommendation candidates for every seed concurrently, each through
 * semaphoreLimitedFetch on the given semaphore, and returns them in seed order.
 */
package app.player

import app.anilist.Language
import app.recommend.ContentType
import app.recommend.RecSeed
import app.recommend.TmdbRecommendationSource
import app.recommend.semaphoreLimitedFetch
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun fetchAllSeeds(
    seeds: List<RecSeed>,
    semaphore: kotlinx.coroutines.sync.Semaphore,
    recService: TmdbRecommendationSource,
    englishOnly: Boolean,
    searchType: ContentType,
    outputLocale: Language,
): List<RecCandidate?> = coroutineScope {
    // One async per seed inside coroutineScope; awaitAll keeps the seeds' order, an empty seed
    // list yields an empty list, and one failure fails the whole call.
    seeds.map { seed ->
        async {
            semaphore.semaphoreLimitedFetch(
                source = recService,
                englishOnly = englishOnly,
                searchType = searchType,
                seed = seed,
                outputLocale = outputLocale,
            )
        }
    }.awaitAll()
}
