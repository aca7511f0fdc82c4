/*
 * Fetches one page of show details at a start index while holding a semaphore permit, pairing the
 * index with the page, or with null if the fetch throws.
 */
package app.recommend

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class FetchPageLambda(
    private val semaphore: Semaphore,
    private val startIndex: Int,
    private val source: TraktRecommendationSource,
    private val useCache: Boolean
) {

    suspend fun run(): Pair<Int, GenreQuery?> {

        semaphore.withPermit {

            val page = runCatching {
                source.fetchShowDetails(useCache, startIndex)
            }.getOrNull()

            return startIndex to page
        }
    }
}
