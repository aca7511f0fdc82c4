/*
 * Fetches media data from AniList's GraphQL API through an Apollo client, then either turns the
 * answers into the app's own models or returns the generated query types. Each public fetch runs
 * on Dispatchers.IO and sends its query through resilientQuery, so every attempt waits on the
 * shared rate limiter. Each response is then checked by checkErrors, and the outcome is wrapped in
 * a Result, so callers get failures as values rather than exceptions. Empty input, such as a blank
 * search or an empty id list, gives an empty success without any request. buildRelations and
 * buildFranchiseLinks reduce relation edges to the anime links the callers need.
 */
package app.anilist

import android.util.Log
import app.airing.EpisodeCheckFields
import app.airing.FranchiseLinkFields
import app.empty.MediaType2
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Optional
import anilist.model.EpisodeCheckByIdsQuery
import anilist.model.FranchiseLinksByIdsQuery
import anilist.model.MediaByIdQuery
import anilist.model.MediaByIdsQuery
import anilist.model.AnimeStatsQuery
import anilist.model.DefaultMediaDetailsQuery
import anilist.model.FranchiseMedium
import anilist.model.GetRelationsQuery
import anilist.model.MediaBySlugQuery
import anilist.model.MediaDetailQuery
import anilist.model.MediaDetails
import anilist.model.MediaDetails2
import anilist.model.MediaSummariesExtendedQuery
import anilist.model.MediaSummariesQuery
import anilist.model.RecommendationNode
import anilist.model.RecommendationsQuery
import anilist.model.SearchAnimeQuery
import anilist.model.StaffPageQuery
import anilist.model.TagNamesQuery
import anilist.model.SearchMediaPageQuery
import com.example.myapplication.network.FranchiseLink
import com.example.myapplication.network.FranchiseLinks
import com.apollographql.apollo.ApolloClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own: the Apollo client and rate limiter are injected, and every method
 * reaches the network only through them.
 */
class AniListRemoteSource(internal val apolloClient: ApolloClient,
    internal val rateLimiter: RateLimiter
) {
    /**
     * Treats any GraphQL error list as a failure even when data is present, so partial answers are
     * never returned; the messages are joined with ", " into one exception message.
     */
    internal fun checkErrors(response: ApolloResponse<*>, tag: String) {
        val errors = response.errors
        if (!errors.isNullOrEmpty()) {
            val message = errors.joinToString { it.message }
            Log.w("AniListRemote", "GraphQL errors ($tag): $message")
            throw IllegalStateException(message)
        }
    }

    /**
     * Every query takes one permit of [rateLimiter]; an answer of HTTP 429 (too many requests) is retried up
     * to three times with a doubling wait, any other failure is thrown at once.
     */
    private suspend fun <T> resilientQuery(tag: String, block: suspend () -> T): T =
        retryWithBackoff(3, 1000L) {
            // The permit is taken inside the retried block, so every attempt, including each
            // retry, costs one permit.
            rateLimiter.acquire(1.0)
            // The failure is logged and kept as a failed Result for retryWithBackoff to judge, and
            // getOrThrow then rethrows the last failure to the caller's runCatching.
            runCatching { block() }.onFailure { Log.w("AniListRemote", "$tag failed: ${it.message}") }
        }.getOrThrow()

    /**
     * Flattens one episode-check node into a BookStyle. It keeps only direct PREQUEL and SEQUEL
     * anime relations, each carrying its own estimated count of aired episodes.
     */
    internal fun buildRelations(media: EpisodeCheckFields): BookStyle {
        val id = media.id
        val malId = media.idMal
        val romaji = media.title?.romaji?.takeIf { it.isNotBlank() }
        val english = media.title?.english?.takeIf { it.isNotBlank() }
        val format = media.format?.name
        val status = media.status?.name
        val episodes = media.episodes
        // With a scheduled next episode, the one before it is the latest aired; otherwise all episodes count
        val latestAired = media.nextAiringEpisode?.episode?.let { (it - 1).coerceAtLeast(0) } ?: (episodes ?: 0)
        // Null edges and edges without a node are dropped, so an absent relations block gives an
        // empty list rather than null.
        val relations = media.relations?.edges.orEmpty().filterNotNull().mapNotNull { edge ->
            val relation = edge.relationType?.name
            // Every other relation type, such as side stories or adaptations, is left out; only
            // the straight chronological chain is kept.
            if (relation == null || (relation != "PREQUEL" && relation != "SEQUEL")) return@mapNotNull null
            val node = edge.node ?: return@mapNotNull null
            // A node with no type fails this check too, so relations of unknown type are excluded
            // along with manga.
            if (node.type?.name != "ANIME") return@mapNotNull null
            AlreadyEnough(
                id = node.id,
                relation = relation,
                format = node.format?.name,
                status = node.status?.name,
                episodes = node.episodes,
                inferredWatchedEpisodes = node.nextAiringEpisode?.episode?.let { (it - 1).coerceAtLeast(0) } ?: (node.episodes ?: 0)
            )
        }
        // latestAiredEpisode is never null: it falls back to 0 when both the schedule and the
        // episode count are missing.
        return BookStyle(
            id = id,
            idMal = malId,
            titleRomaji = romaji,
            titleEnglish = english,
            format = format,
            status = status,
            episodes = episodes,
            latestAiredEpisode = latestAired,
            relations = relations
        )
    }

    /**
     * Builds the franchise graph step for one media item. Unlike buildRelations, the relation
     * filter comes from AppPreferences.ALLOWED_RELATIONS, and each link keeps its MAL id so that
     * callers can match entries by either id.
     */
    internal fun buildFranchiseLinks(media: FranchiseLinkFields): FranchiseLinks {
        val anilistId = media.id
        val malId = media.idMal
        val links = media.relations?.edges.orEmpty().filterNotNull().mapNotNull { edge ->
            val relation = edge.relationType?.name
            // Relations outside the allowed set are skipped here rather than in the query, so
            // changing that set changes the links without touching the GraphQL.
            if (relation == null || relation !in AppPreferences.ALLOWED_RELATIONS) return@mapNotNull null
            val node = edge.node ?: return@mapNotNull null
            val typeRaw = node.type?.name
            if (typeRaw != "ANIME") return@mapNotNull null

            FranchiseLink(
                anilistId = node.id,
                malId = node.idMal,
                relationType = relation
            )
        }
        // The source's own ids are passed along with the links, so the result can be tied back to
        // the entry it was asked for.
        return FranchiseLinks(anilistId = anilistId, malId = malId, links = links)
    }

    suspend fun fetchRelatedMedia(
        anilistId: Int?,
        malId: Int?
    ): Result<FranchiseMedium?> = runCatching {
        // With neither id there is nothing to look up; the result is a successful null and no
        // request is sent.
        if (anilistId == null && malId == null) return@runCatching null
        return@runCatching withContext(Dispatchers.IO) {
            resilientQuery("relations") {
                val response = apolloClient.query(GetRelationsQuery(anilistId, malId)).execute()
                checkErrors(response, "relations")
                return@resilientQuery response.data?.media
            }
        }
    }

    /**
     * A blank query returns an empty success without spending a rate-limit permit.
     */
    suspend fun searchMedia(query: String, page: Int): Result<List<Any?>> = runCatching {
        if (query.isBlank()) return@runCatching emptyList()
        withContext(Dispatchers.IO) {
            resilientQuery("searchMedia") {
                val response = apolloClient.query(SearchAnimeQuery(query, page)).execute()
                checkErrors(response, "searchMedia")
                response.data?.page?.media.orEmpty()
                    .filterNotNull()
                    .map { it.searchMediaFields }
            }
        }
    }

    /**
     * Asks for page 1 with a page size equal to the number of ids, so that all the requested media
     * are meant to come back in one response. Each node is turned into a BookStyle through
     * buildRelations.
     */
    suspend fun fetchMediaBatch(ids: List<Int>): Result<List<Any?>> = runCatching {
        if (ids.isEmpty()) return@runCatching emptyList()
        withContext(Dispatchers.IO) {
            resilientQuery("mediaBatch") {
                val response = apolloClient.query(EpisodeCheckByIdsQuery(Optional.Present(ids), Optional.Present(1), Optional.Present(ids.size))).execute()
                checkErrors(response, "mediaBatch")
                response.data?.page?.media.orEmpty()
                    .filterNotNull()
                    .map { buildRelations(it.episodeCheckFields) }
            }
        }
    }

    /**
     * Same single-page batching as fetchMediaBatch, but each node becomes FranchiseLinks through
     * buildFranchiseLinks.
     */
    suspend fun fetchMediaBatchExtended(ids: List<Int>): Result<List<Any?>> = runCatching {
        if (ids.isEmpty()) return@runCatching emptyList()
        withContext(Dispatchers.IO) {
            resilientQuery("franchiseLinks") {
                val response = apolloClient.query(FranchiseLinksByIdsQuery(Optional.Present(ids), Optional.Present(1), Optional.Present(ids.size))).execute()
                checkErrors(response, "franchiseLinks")
                response.data?.page?.media.orEmpty()
                    .filterNotNull()
                    .map { buildFranchiseLinks(it.franchiseLinkFields) }
            }
        }
    }

    /**
     * The id arrives as a string and is parsed inside the query block, so a non-numeric id ends as
     * a failed Result rather than a thrown exception.
     */
    suspend fun fetchStaffPage(id: String, page: Int): Result<Any?> {
        return withContext(Dispatchers.IO) {
            runCatching {
                resilientQuery("staffPage") {
                    val response = apolloClient.query(StaffPageQuery(id.toInt(), page)).execute()
                    checkErrors(response, "staffPage")
                    response.data?.staff
                }
            }
        }
    }

    /**
     * Returns the generated detail type unchanged; if the media is absent the result is a
     * successful null.
     */
    suspend fun fetchMediaDetails(id: String): Result<MediaDetails?> {
        return runCatching {
            withContext(Dispatchers.IO) {
                resilientQuery("mediaDetail") {
                    val response = apolloClient.query(MediaDetailQuery(id.toInt())).execute()
                    checkErrors(response, "mediaDetail")
                    response.data?.media
                }
            }
        }
    }

    /**
     * Unwraps the mediaNode fragment from the response, so callers get MediaDetails2 instead of
     * the query's own data class.
     */
    suspend fun fetchMediaSummary(id: String): Result<MediaDetails2?> {
        return runCatching {
            withContext(Dispatchers.IO) {
                resilientQuery("mediaSummary") {
                    val response = apolloClient.query(DefaultMediaDetailsQuery(id.toInt())).execute()
                    checkErrors(response, "mediaSummary")
                    // No media in the response gives a successful null.
                    val mediaSummaryNode = response.data?.media ?: return@resilientQuery null
                    return@resilientQuery mediaSummaryNode.mediaNode
                }
            }
        }
    }

    /**
     * Sends the ids as given, with no paging arguments, and returns the nodes in whatever order
     * the server sends them, with null nodes removed.
     */
    suspend fun fetchMediaSummaries(ids: List<Int>): Result<List<Any?>> = runCatching {
        if (ids.isEmpty()) return@runCatching emptyList()
        withContext(Dispatchers.IO) {
            resilientQuery("mediaSummaries") {
                val response = apolloClient.query(MediaSummariesQuery(ids)).execute()
                checkErrors(response, "mediaSummaries")
                response.data?.page?.media.orEmpty().filterNotNull()
            }
        }
    }

    /**
     * Same as fetchMediaSummaries, but uses the extended query.
     */
    suspend fun fetchMediaSummariesExtended(ids: List<Int>): Result<List<Any?>> = runCatching {
        if (ids.isEmpty()) return@runCatching emptyList()
        withContext(Dispatchers.IO) {
            resilientQuery("mediaSummariesExtended") {
                val response = apolloClient.query(MediaSummariesExtendedQuery(ids)).execute()
                checkErrors(response, "mediaSummariesExtended")
                response.data?.page?.media.orEmpty().filterNotNull()
            }
        }
    }

    /**
     * Parses the string id inside the query block, so a bad id gives a failed Result; returns the
     * raw media node holding the tags.
     */
    suspend fun fetchTagNames(id: String): Result<Any?> {
        return withContext(Dispatchers.IO) {
            runCatching {
                resilientQuery("tagNames") {
                    val response = apolloClient.query(TagNamesQuery(id.toInt())).execute()
                    checkErrors(response, "tagNames")
                    response.data?.media
                }
            }
        }
    }

    /**
     * The id is always sent as present, so the query never runs with the id left out.
     */
    suspend fun fetchMediaById(id: Int): Result<MediaDetails2?> {
        return runCatching {
            withContext(Dispatchers.IO) {
                resilientQuery("mediaById") {
                    val response = apolloClient.query(MediaByIdQuery(Optional.Present(id))).execute()
                    checkErrors(response, "mediaById")
                    response.data?.media
                }
            }
        }
    }

    /**
     * Removes duplicate ids before querying, then keys the nodes by their id, so callers can look
     * up each requested media directly. Ids the server does not return are simply missing from the
     * map.
     */
    suspend fun mapMediaByIds(page: Int, ids: List<Int>): Result<Map<Int, Any>> = runCatching {
        if (ids.isEmpty()) return@runCatching emptyMap()
        withContext(Dispatchers.IO) {
            val distinctIds = ids.distinct()
            resilientQuery("mediaByIds") {
                val response = apolloClient.query(MediaByIdsQuery(distinctIds, page)).execute()
                checkErrors(response, "mediaByIds")
                response.data?.page?.media.orEmpty().filterNotNull().associateBy { it.id }
            }
        }
    }

    /**
     * Every filter is sent as present, so the search, page, page size and media type always reach
     * the query; the whole page object is returned, including its paging info.
     */
    suspend fun fetchPage(search: String, page: Int, type: MediaType2, perPage: Int): Result<Any?> {
        return withContext(Dispatchers.IO) {
            runCatching {
                resilientQuery("searchMediaPage") {
                    val response = apolloClient.query(SearchMediaPageQuery(Optional.Present(search), Optional.Present(page), Optional.Present(perPage), Optional.Present(type))).execute()
                    checkErrors(response, "searchMediaPage")
                    response.data?.page
                }
            }
        }
    }

    /**
     * Delegates to the three-argument overload with the id and slug swapped into its order and
     * withVoiceActors set to false.
     */
    suspend fun fetchCharacters(
        slug: String,
        id: Int,
        language: Language = Language.RU
    ): Result<List<Any?>> = fetchCharacters(id, slug, false)

    /**
     * Any missing step in the chain from media to character edges gives an empty list, and edges
     * without a node are dropped.
     */
    suspend fun fetchCharacters(id: Int, slug: String, withVoiceActors: Boolean): Result<List<Any?>> {
        return runCatching {
            withContext(Dispatchers.IO) {
                resilientQuery("media") {
                    val response = apolloClient.query(MediaBySlugQuery(slug, id, withVoiceActors)).execute()
                    checkErrors(response, "media")
                    response.data?.media?.characters?.edges?.filterNotNull()?.mapNotNull { it.node } ?: emptyList()
                }
            }
        }
    }

    /**
     * Only the score distribution is mapped, through the animeStatsRating fragment; if the media
     * is absent the result is a successful null.
     */
    suspend fun fetchAnimeStats(id: Int): Result<AnimeStatsResult?> {
        return runCatching {
            withContext(Dispatchers.IO) {
                resilientQuery("animeStats") {
                    val response = apolloClient.query(AnimeStatsQuery(id)).execute()
                    checkErrors(response, "animeStats")
                    response.data?.media?.let { media ->
                        AnimeStatsResult(
                            scores = media.stats?.scoreDistribution.orEmpty().filterNotNull().map { it.animeStatsRating },
                            statuses = emptyList()
                        )
                    }
                }
            }
        }
    }

    /**
     * A missing media or recommendations block gives an empty list, and null entries are removed,
     * so the result never holds nulls.
     */
    suspend fun fetchRecommendations(mediaId: Int): Result<List<RecommendationNode>> {
        return runCatching {
            withContext(Dispatchers.IO) {
                resilientQuery("recommendations") {
                    val response = apolloClient.query(RecommendationsQuery(mediaId)).execute()
                    checkErrors(response, "recommendations")
                    response.data?.media?.recommendations?.media.orEmpty().filterNotNull()
                }
            }
        }
    }
}
