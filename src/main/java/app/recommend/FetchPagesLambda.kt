/*
 * Runs one concurrent fetch per start index or per seed inside a coroutine scope, with a shared
 * semaphore limiting how many run at once. Results come back in input order, because awaitAll
 * keeps the order of its deferreds.
 */
package app.recommend

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

internal suspend fun fetchPagesByIndex(
    indices: List<Int>,
    semaphore: Semaphore,
    source: TraktRecommendationSource,
    useCache: Boolean
): List<Pair<Int, GenreQuery?>> {

    return coroutineScope {

        // Each index keeps its own pair, so callers can match pages to indices even when a fetch
        // returned null.
        indices.map { startIndex ->

            async {
                FetchPageLambda(
                    semaphore = semaphore,
                    startIndex = startIndex,
                    source = source,
                    useCache = useCache
                ).run()
            }

        }.awaitAll()
    }
}

internal suspend fun fetchPagesBySeed(
    seeds: List<RecSeed>,
    semaphore: Semaphore,
    source: TraktRecommendationSource,
    useCache: Boolean
): List<GenreQuery?> {

    return coroutineScope {

        seeds.map { seed ->

            async {
                SemaphoreGuardedResolve(
                    semaphore = semaphore,
                    source = source,
                    useCache = useCache,
                    seed = seed
                ).run()
            }

        }.awaitAll()
    }
}
