/*
 * Gathers franchise links for a list of media ids into one list using GraphQL queries sent through
 * the outer service's Apollo client. When mode is 0, the ids go to the ById query; any other mode
 * sends them to the MalIds query. For each page of ids, the code takes a rate-limiter permit, runs
 * the query, checks for errors and builds the links, in that order.
 */
package app.anilist

import anilist.model.FranchiseLinksByIdsQuery
import anilist.model.FranchiseLinksByMalIdsQuery
import com.apollographql.apollo.api.Optional
import com.example.myapplication.network.FranchiseLinks
import kotlinx.coroutines.CoroutineScope

internal class FranchiseLinksLambda(
    val ids: List<Int>,
    val outerService: AniListRemoteSource,
    val mode: Int
) : suspend (CoroutineScope) -> List<FranchiseLinks> {

    /**
     * Pages run one after another. For example, 120 ids with 10 duplicates become 110 distinct
     * ids, sent in pages of 50, 50 and 10.
     */
    override suspend fun invoke(scope: CoroutineScope): List<FranchiseLinks> {
        // Distinct ids are queried in pages of 50, each request waiting on the rate limiter
        val chunks = ids.distinct().chunked(50)
        val agg = ArrayList<FranchiseLinks>()
        val service = outerService

        for (nextChunk in chunks) {
            service.rateLimiter.acquire(1.0)
            val links = if (mode == 0) {
                // Asking for page 1 with 50 per page matches the chunk size, so one page can hold
                // a result for every id in the chunk.
                val response = service.apolloClient.query(
                    FranchiseLinksByIdsQuery(
                        Optional.Present(nextChunk),
                        Optional.Present(1),
                        Optional.Present(50)
                    )
                ).execute()
                service.checkErrors(response, "FranchiseLinksByIds")
                response.data?.page?.media?.filterNotNull()?.map { service.buildFranchiseLinks(it.franchiseLinkFields) }
            } else {
                val response = service.apolloClient.query(
                    FranchiseLinksByMalIdsQuery(
                        Optional.Present(nextChunk),
                        Optional.Present(1),
                        Optional.Present(50)
                    )
                ).execute()
                service.checkErrors(response, "FranchiseLinksByMalIds")
                response.data?.page?.media?.filterNotNull()?.map { service.buildFranchiseLinks(it.franchiseLinkFields) }
            }
            // If the response has no data, page or media list, this page adds nothing. Null media
            // entries were already dropped above.
            agg.addAll(links ?: emptyList())
        }

        return agg
    }
}
