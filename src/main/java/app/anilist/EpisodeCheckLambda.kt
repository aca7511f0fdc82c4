/*
 * Fetches AniList episode-check media records in batches, looking them up by AniList ids when mode
 * is 0 and by MAL ids for any other mode. invoke removes duplicate ids and splits them into chunks
 * of 50. For each chunk it takes one rate-limiter permit, runs the matching Apollo query and
 * passes the response to checkErrors. It then converts each non-null media entry with
 * buildRelations. Results are appended across chunks in request order.
 */
package app.anilist

import anilist.model.EpisodeCheckByIdsQuery
import anilist.model.EpisodeCheckByMalIdsQuery
import com.apollographql.apollo.api.Optional
import kotlinx.coroutines.CoroutineScope

class EpisodeCheckLambda(
    private val mode: Int,
    private val ids: List<Int>,
    private val fetcher: AniListRemoteSource,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<BookStyle> {
        val collected = mutableListOf<BookStyle>()
        val localFetcher = fetcher
        // Query in batches of 50 distinct ids, throttled by the rate limiter.
        for (currentIds in ids.distinct().chunked(50)) {
            // One permit is taken per chunk, so 120 distinct ids cost three permits, for chunks of
            // 50, 50 and 20.
            localFetcher.rateLimiter.acquire(1.0)
            when (mode) {
                0 -> {
                    val query = localFetcher.apolloClient.query(
                        query = EpisodeCheckByIdsQuery(
                            ids = Optional.Present(currentIds),
                            page = Optional.Present(1),
                            perPage = Optional.Present(50),
                        ),
                    ).execute()
                    val matchingList = query.run {
                        localFetcher.checkErrors(this, "EpisodeCheckByIds")
                        // checkErrors sees the response before data is read. Missing data, page or
                        // media gives null, and orEmpty turns that into an empty list.
                        data?.page?.media?.filterNotNull()?.map { localFetcher.buildRelations(it.episodeCheckFields) }
                    }.orEmpty()
                    collected.addAll(matchingList)
                }

                else -> {
                    // Same flow as mode 0, but the chunk's ids are sent as idsMal.
                    val res = localFetcher.apolloClient.query(
                        query = EpisodeCheckByMalIdsQuery(
                            idsMal = Optional.Present(currentIds),
                            page = Optional.Present(1),
                            perPage = Optional.Present(50),
                        ),
                    ).execute()
                    val matchingList = res.run {
                        localFetcher.checkErrors(this, "EpisodeCheckByMalIds")
                        data?.page?.media?.filterNotNull()?.map { localFetcher.buildRelations(it.episodeCheckFields) }
                    }.orEmpty()
                    collected.addAll(matchingList)
                }
            }
        }
        // Empty when ids is empty, because no chunk is queried.
        return collected
    }
}
