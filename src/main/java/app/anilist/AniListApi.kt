package app.anilist

import anilist.model.EnrichTitlesByIdQuery
import anilist.model.EnrichTitlesSearchQuery
import anilist.model.FranchiseLinksByIdsQuery
import anilist.model.FranchiseLinksByMalIdsQuery
import anilist.model.SearchMediaPageQuery
import anilist.model.TrendingMediaQuery
import app.airing.FranchiseLinkFields
import app.empty.MediaStatus
import app.empty.MediaType2
import app.log.MiscUtils
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional

/**
 * The app's AniList queries (search, trending, titles, franchise links) through its Apollo client; every
 * request takes a permit of [rateLimiter] before it is sent.
 */
class AniListApi(
    private val apolloClient: ApolloClient,
    val rateLimiter: RateLimiter,
) {
    /** Results of recent searches, shared by searchProducer (app.sync.SearchCoroutine). */
    val searchCache = SearchCache()

    /**
     * GraphQL errors fail the call even when partial data came back; a transport failure (no data,
     * an exception) fails it too, so runCatching callers see it in their Result.
     */
    private fun <D : Operation.Data> ApolloResponse<D>.checked(tag: String): D? {
        val errors = errors
        if (!errors.isNullOrEmpty()) {
            throw IllegalStateException("AniList $tag: " + errors.joinToString { it.message })
        }
        if (data == null) exception?.let { throw it }
        return data
    }

    /**
     * Searches anime by title. The caller has already taken the permit for the first page;
     * [onPartial] receives the first page before a second one is asked for.
     */
    suspend fun searchAnime(
        query: String,
        language: Language,
        onPartial: suspend (List<ApiSearchResult>) -> Unit,
    ): SearchResults = searchMedia(query, MediaType2.ANIME, onPartial)

    /** Searches manga by title, as [searchAnime] does for anime. */
    suspend fun searchManga(
        query: String,
        language: Language,
        onPartial: suspend (List<ApiSearchResult>) -> Unit,
    ): SearchResults = searchMedia(query, MediaType2.MANGA, onPartial)

    private suspend fun searchMedia(
        query: String,
        type: MediaType2,
        onPartial: suspend (List<ApiSearchResult>) -> Unit,
    ): SearchResults {
        val results = ArrayList<ApiSearchResult>()
        var page = 1
        while (true) {
            if (page > 1) rateLimiter.acquire(1.0)
            val response = apolloClient.query(
                SearchMediaPageQuery(
                    // A blank query sends no search filter, so AniList lists media of the type.
                    q = Optional.presentIfNotNull(query.ifBlank { null }),
                    page = Optional.Present(page),
                    perPage = Optional.Present(SEARCH_PAGE_SIZE),
                    type = Optional.Present(type),
                ),
            ).execute()
            val media = response.checked("SearchMediaPage")?.page?.media.orEmpty().filterNotNull()
            results += media.mapNotNull {
                toSearchResult(it.id, it.title?.romaji, it.title?.english, it.description, it.type, it.status,
                    it.episodes, it.coverImage?.large, it.averageScore, it.genres, type)
            }
            // A full page means AniList may hold more.
            val hasNextPage = media.size >= SEARCH_PAGE_SIZE
            if (!hasNextPage || page >= SEARCH_PAGES) return SearchResults(results, hasNextPage)
            onPartial(results.toList())
            page++
        }
    }

    /**
     * The first [count] anime by AniList's trending sort.
     */
    suspend fun fetchTrending(count: Int): Result<List<ApiSearchResult>> = runCatching {
        rateLimiter.acquire(1.0)
        val response = apolloClient.query(TrendingMediaQuery(Optional.Present(1), Optional.Present(count))).execute()
        response.checked("TrendingMedia")?.page?.media.orEmpty().filterNotNull().mapNotNull {
            toSearchResult(it.id, it.title?.romaji, it.title?.english, it.description, it.type, it.status,
                it.episodes, it.coverImage?.large, it.averageScore, it.genres, MediaType2.ANIME)
        }
    }

    /**
     * The titles (romaji, English, native) of the anime with this AniList id or, without one, this MAL
     * id; with neither nothing is asked and the result is null.
     */
    suspend fun loadRange(anilistId: Int?, malId: Int?): Result<EnrichedTitles?> = runCatching {
        if (anilistId == null && malId == null) return@runCatching null
        rateLimiter.acquire(1.0)
        val response = apolloClient.query(
            EnrichTitlesByIdQuery(Optional.presentIfNotNull(anilistId), Optional.presentIfNotNull(malId)),
        ).execute()
        response.checked("EnrichTitlesById")?.media?.let {
            EnrichedTitles(
                anilistId = it.id,
                malId = it.idMal,
                romaji = it.title?.romaji,
                english = it.title?.english,
                native = it.title?.nativeTitle,
            )
        }
    }

    /**
     * The titles of the first [count] anime AniList finds for [name]; a blank name asks nothing.
     */
    suspend fun fetchByName(name: String?, count: Int): Result<List<EnrichedTitles>> = runCatching {
        if (name.isNullOrBlank()) return@runCatching emptyList()
        rateLimiter.acquire(1.0)
        val response = apolloClient.query(EnrichTitlesSearchQuery(Optional.Present(name), Optional.Present(count))).execute()
        response.checked("EnrichTitlesSearch")?.media?.media.orEmpty().filterNotNull().map {
            EnrichedTitles(
                anilistId = it.id,
                malId = it.idMal,
                romaji = it.title?.romaji,
                english = it.title?.english,
                native = it.title?.nativeTitle,
            )
        }
    }

    /** The normalized title that search results are ranked by against a normalized query. */
    fun apiTitle(result: ApiSearchResult): String = TitleNormalizer.normalize(result.title)

    /** Franchise links (prequels, sequels and other relations) of the anime with these AniList ids. */
    suspend fun fetchItems(ids: List<Any?>): Result<List<FranchiseLinkFields>> = fetchFranchiseLinks(ids, byMalId = false)

    /** Franchise links of the anime with these MAL ids. */
    suspend fun fetchAllItems(ids: List<Any?>): Result<List<FranchiseLinkFields>> = fetchFranchiseLinks(ids, byMalId = true)

    /**
     * Distinct ids are asked for in pages of 50, one permit each; no ids send no request.
     */
    private suspend fun fetchFranchiseLinks(ids: List<Any?>, byMalId: Boolean): Result<List<FranchiseLinkFields>> = runCatching {
        val links = ArrayList<FranchiseLinkFields>()
        for (chunk in ids.mapNotNull { (it as? Number)?.toInt() }.distinct().chunked(50)) {
            rateLimiter.acquire(1.0)
            if (byMalId) {
                val response = apolloClient.query(
                    FranchiseLinksByMalIdsQuery(Optional.Present(chunk), Optional.Present(1), Optional.Present(50)),
                ).execute()
                response.checked("FranchiseLinksByMalIds")?.page?.media.orEmpty().filterNotNull()
                    .mapTo(links) { it.franchiseLinkFields }
            } else {
                val response = apolloClient.query(
                    FranchiseLinksByIdsQuery(Optional.Present(chunk), Optional.Present(1), Optional.Present(50)),
                ).execute()
                response.checked("FranchiseLinksByIds")?.page?.media.orEmpty().filterNotNull()
                    .mapTo(links) { it.franchiseLinkFields }
            }
        }
        links
    }

    /**
     * The English title falls back to romaji; media with neither are dropped. HTML tags are
     * stripped from the description.
     */
    private fun toSearchResult(
        id: Int,
        romaji: String?,
        english: String?,
        description: String?,
        type: MediaType2?,
        status: MediaStatus?,
        episodes: Int?,
        cover: String?,
        averageScore: Int?,
        genres: List<String?>?,
        asked: MediaType2,
    ): ApiSearchResult? {
        val romajiTitle = romaji.orEmpty()
        val title = english.orEmpty().ifEmpty { romajiTitle }
        if (title.isEmpty()) return null
        return ApiSearchResult(
            title = title,
            altTitle = romajiTitle.takeIf { it.isNotEmpty() && it != title },
            posterUrl = cover,
            episodes = episodes ?: 0,
            description = description?.let { MiscUtils.replaceRegexTrimmed("<[^>]+>", it, "") }.orEmpty(),
            type = type?.rawValue ?: asked.rawValue,
            genres = genres?.filterNotNull().orEmpty(),
            rating = averageScore,
            source = "AniList",
            categoryType = asked.rawValue,
            externalId = id.toString(),
            isOngoing = status?.let { it == MediaStatus.RELEASING },
            totalEpisodes = episodes,
            statusRaw = status?.rawValue,
            originalTitle = romaji,
            titleEn = english,
        )
    }

    companion object {
        private const val SEARCH_PAGE_SIZE = 25
        private const val SEARCH_PAGES = 2
    }
}
