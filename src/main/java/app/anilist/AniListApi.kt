package app.anilist

import anilist.model.EnrichTitlesByIdQuery
import anilist.model.EnrichTitlesSearchQuery
import anilist.model.SearchMediaPageQuery
import anilist.model.TrendingMediaQuery
import app.empty.MediaStatus
import app.empty.MediaType2
import anilist.model.RecommendationsQuery
import app.log.MiscUtils
import app.tmdb.TmdbRepository
import app.tmdb.match.TmdbLookupService
import http.ApiClient
import com.example.myapplication.network.FranchiseLinks
import kotlinx.coroutines.coroutineScope
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import anilist.model.MediaByIdQuery
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The app's AniList queries (search, trending, titles, franchise links) through its Apollo client; every
 * request takes a permit of [rateLimiter] before it is sent. Titles and candidates from MyAnimeList come
 * through [jikan], those from Shikimori through [client]; the home search's films and series through [tmdbService].
 */
class AniListApi(
    private val apolloClient: ApolloClient,
    val rateLimiter: RateLimiter,
    private val jikan: JikanClient,
    private val client: HttpClient,
    val tmdbService: TmdbLookupService = TmdbLookupService(TmdbRepository(ApiClient(client))),
) {
    /** Results of recent searches, shared by searchProducer (app/sync/SearchProducer.kt). */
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

    /** The anime AniList's users recommend for the anime with this AniList id, best-rated first (AnimeGraphSource's seeds). */
    suspend fun fetchRecommendations(anilistId: Int): Result<List<ApiSearchResult>> = runCatching {
        rateLimiter.acquire(1.0)
        val response = apolloClient.query(RecommendationsQuery(anilistId)).execute()
        response.checked("Recommendations")?.media?.recommendations?.media.orEmpty().mapNotNull { it?.mediaRecommendation }.mapNotNull {
            toSearchResult(it.id, it.title?.romaji, it.title?.english, it.description, it.type, it.status,
                it.episodes, it.coverImage?.large, it.averageScore, it.genres, MediaType2.ANIME)
        }
    }

    /** The anime Shikimori lists as similar to the one with this Shikimori id; none when it has no such entry. */
    suspend fun fetchSimilar(shikimoriId: Int, language: Language): Result<List<ApiSearchResult>> = runCatching {
        (shikimoriGet("/api/animes/$shikimoriId/similar") as? JsonArray).orEmpty()
            .mapNotNull { it.asObject()?.let { data -> shikimoriResult(data, "anime", language) } }
    }

    /** The anime MyAnimeList's users recommend for the one with this MAL id (Jikan). */
    suspend fun fetchRelated(malId: Int): Result<List<ApiSearchResult>> = runCatching {
        (jikan.requestWithRetry(listOf("anime", malId.toString(), "recommendations"), emptyMap())?.get("data") as? JsonArray)
            .orEmpty().mapNotNull { it.asObject()?.get("entry")?.asObject()?.let { entry -> jikanResult(entry, "anime") } }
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

    /**
     * Franchise links (prequels, sequels and other relations) of the anime with these AniList ids, as the franchise
     * filter reads them (FranchiseResolver through SourceFetchLambda 0): FranchiseLinksLambda's paging and mapping.
     */
    suspend fun fetchItems(ids: List<Any?>): Result<List<FranchiseLinks>> = franchiseLinks(ids, 0)

    /** Franchise links of the anime with these MAL ids (SourceFetchLambda 1). */
    suspend fun fetchAllItems(ids: List<Any?>): Result<List<FranchiseLinks>> = franchiseLinks(ids, 1)

    private suspend fun franchiseLinks(ids: List<Any?>, mode: Int): Result<List<FranchiseLinks>> = runCatching {
        coroutineScope { FranchiseLinksLambda(ids.mapNotNull { (it as? Number)?.toInt() }, AniListRemoteSource(apolloClient, rateLimiter), mode)(this) }
    }

    /**
     * Episode checks (status, episodes, the aired count and the prequel/sequel links) of the anime with these AniList
     * ids (ItemRepository.fetchList, the season resolver's lookups): EpisodeCheckLambda's paging and mapping.
     */
    suspend fun fetchList(ids: List<Any?>): Result<List<BookStyle>> = episodeChecks(ids, 0)

    /** Episode checks of the anime with these MAL ids (ItemRepository.saveList). */
    suspend fun saveList(ids: List<Any?>): Result<List<BookStyle>> = episodeChecks(ids, 1)

    private suspend fun episodeChecks(ids: List<Any?>, mode: Int): Result<List<BookStyle>> = runCatching {
        coroutineScope { EpisodeCheckLambda(mode, ids.mapNotNull { (it as? Number)?.toInt() }, AniListRemoteSource(apolloClient, rateLimiter))(this) }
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

    // ---- Titles of one anime from MyAnimeList (Jikan) and Shikimori, for the title resolvers ----

    /** The titles MyAnimeList holds for the anime with this MAL id; null when Jikan has none. */
    suspend fun fetchCount(malId: Int): Result<EnrichedTitles?> = runCatching {
        jikan.requestWithoutQuery(listOf("anime", malId.toString()))?.get("data")?.asObject()?.let(::jikanTitles)
    }

    /** The titles of the first [limit] anime MyAnimeList finds for [title]; a blank title asks nothing. */
    suspend fun fetchPage(title: String?, limit: Int): Result<List<EnrichedTitles>> = runCatching {
        if (title.isNullOrBlank()) return@runCatching emptyList()
        jikanList("anime", title, limit).map(::jikanTitles)
    }

    /** The Shikimori entry of this anime (its Russian title included); null when Shikimori has none. */
    suspend fun loadFlag(shikimoriId: Int): Result<EnrichedTitles?> = runCatching {
        shikimoriGet("/api/animes/$shikimoriId")?.asObject()?.let(::shikimoriTitles)
    }

    /** The first [limit] anime Shikimori finds for [query], with their Russian titles; a blank query asks nothing. */
    suspend fun searchItems(query: String?, limit: Int): Result<List<EnrichedTitles>> = runCatching {
        if (query.isNullOrBlank()) return@runCatching emptyList()
        shikimoriList("animes", query, limit).map(::shikimoriTitles)
    }

    // ---- Candidates (ApiSearchResult) of the three catalogues, by text and by id ----

    /** AniList search by text: anime when [anime] is set, else manga; only the first page. */
    suspend fun setActive(query: String?, language: Language?, anime: Boolean): Result<List<ApiSearchResult>> = runCatching {
        if (query.isNullOrBlank()) return@runCatching emptyList()
        rateLimiter.acquire(1.0)
        val type = if (anime) MediaType2.ANIME else MediaType2.MANGA
        val response = apolloClient.query(
            SearchMediaPageQuery(
                q = Optional.Present(query),
                page = Optional.Present(1),
                perPage = Optional.Present(SEARCH_PAGE_SIZE),
                type = Optional.Present(type),
            ),
        ).execute()
        response.checked("SearchMediaPage")?.page?.media.orEmpty().filterNotNull().mapNotNull {
            toSearchResult(it.id, it.title?.romaji, it.title?.english, it.description, it.type, it.status,
                it.episodes, it.coverImage?.large, it.averageScore, it.genres, type)
        }
    }

    /** Shikimori anime search: the first [limit] anime for [query]. */
    suspend fun updateEntry(limit: Int, query: String?, language: Language?): Result<List<ApiSearchResult>> = runCatching {
        if (query.isNullOrBlank()) return@runCatching emptyList()
        shikimoriList("animes", query, limit).mapNotNull { shikimoriResult(it, "ANIME", language) }
    }

    /** Shikimori manga search: the first [limit] manga for [query]. */
    suspend fun patchEntry(limit: Int, query: String?, language: Language?): Result<List<ApiSearchResult>> = runCatching {
        if (query.isNullOrBlank()) return@runCatching emptyList()
        shikimoriList("mangas", query, limit).mapNotNull { shikimoriResult(it, "MANGA", language) }
    }

    /** MyAnimeList (Jikan) anime search: the first [limit] anime for [query]. */
    suspend fun lookupCode(query: String?, limit: Int): Result<List<ApiSearchResult>> = runCatching {
        if (query.isNullOrBlank()) return@runCatching emptyList()
        jikanList("anime", query, limit).mapNotNull { jikanResult(it, "ANIME") }
    }

    /** MyAnimeList (Jikan) manga search: the first [limit] manga for [query]. */
    suspend fun removeByKey(query: String?, limit: Int): Result<List<ApiSearchResult>> = runCatching {
        if (query.isNullOrBlank()) return@runCatching emptyList()
        jikanList("manga", query, limit).mapNotNull { jikanResult(it, "MANGA") }
    }

    /** The AniList anime with this id as a candidate; null when AniList has none. */
    suspend fun deleteById(anilistId: Int): Result<ApiSearchResult?> = runCatching {
        rateLimiter.acquire(1.0)
        val response = apolloClient.query(MediaByIdQuery(Optional.Present(anilistId))).execute()
        response.checked("MediaById")?.media?.let {
            toSearchResult(it.id, it.title?.romaji, it.title?.english, it.description, it.type, it.status,
                it.episodes, it.coverImage?.large, it.averageScore, it.genres, MediaType2.ANIME)
                ?.copy(format = it.format?.rawValue, seasonYear = it.seasonYear)
        }
    }

    /** The Shikimori anime with this id as a candidate; null when Shikimori has none. */
    suspend fun refreshEntry(shikimoriId: Int, language: Language?): Result<ApiSearchResult?> = runCatching {
        shikimoriGet("/api/animes/$shikimoriId")?.asObject()?.let { shikimoriResult(it, "ANIME", language) }
    }

    /** The MyAnimeList anime with this MAL id as a candidate; null when Jikan has none. */
    suspend fun fetchByIndex(malId: Int, language: Language?): Result<ApiSearchResult?> = runCatching {
        jikan.requestWithoutQuery(listOf("anime", malId.toString()))?.get("data")?.asObject()?.let { jikanResult(it, "ANIME") }
    }

    /**
     * The candidate a details screen asks for: by the AniList id, else the Shikimori id, else the MAL id,
     * else the first AniList match of the title (the English one first) of the request's kind.
     */
    suspend fun saveItem(request: DetailsLookupRequest?): Result<ApiSearchResult?> {
        if (request == null) return Result.success(null)
        request.anilistId?.let { return deleteById(it) }
        request.shikimoriId?.let { return refreshEntry(it, request.language) }
        request.malId?.let { return fetchByIndex(it, request.language) }
        val title = request.titleEn?.takeIf { it.isNotBlank() } ?: request.title
        return setActive(title, request.language, !request.isManga).map { it.firstOrNull() }
    }

    /** The candidate with this id in the catalogue of [type]: AniList for anime, Shikimori for manga. */
    suspend fun loadAnswer(id: String?, type: ContentType?): Result<ApiSearchResult?> {
        val number = id?.toIntOrNull() ?: return Result.success(null)
        return if (type == ContentType.MANGA) {
            runCatching { shikimoriGet("/api/mangas/$number")?.asObject()?.let { shikimoriResult(it, "MANGA", null) } }
        } else {
            deleteById(number)
        }
    }

    /** A whole (two-page) AniList search of [query] for anime or, when [type] is MANGA, manga. */
    suspend fun replaceAll(query: String?, type: ContentType?, language: Language?): Result<SearchResults> = runCatching {
        rateLimiter.acquire(1.0)
        val text = query.orEmpty()
        if (type == ContentType.MANGA) searchManga(text, language ?: Language.EN) {}
        else searchAnime(text, language ?: Language.EN) {}
    }

    /** The titles of a TMDB search; null when it gave none (disabled, failed or missing). */
    fun resultsOf(result: ApiResult<List<ApiSearchResult>>): List<ApiSearchResult>? = result.getOrNull()

    /** AniList anime search by [first], then by [second] when the first finds nothing. */
    suspend fun fetchPair(first: String?, second: String?): Result<List<ApiSearchResult>> {
        val found = setActive(first, null, true)
        if (found.getOrNull().isNullOrEmpty() && !second.isNullOrBlank()) return setActive(second, null, true)
        return found
    }

    private fun JsonElement.asObject(): JsonObject? = this as? JsonObject

    private fun JsonObject.string(name: String): String? = (this[name] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull

    private fun JsonObject.int(name: String): Int? = (this[name] as? kotlinx.serialization.json.JsonPrimitive)?.intOrNull

    private suspend fun jikanList(kind: String, query: String, limit: Int): List<JsonObject> =
        (jikan.requestWithRetry(listOf(kind), mapOf("q" to query, "limit" to limit.toString()))?.get("data") as? JsonArray)
            .orEmpty().mapNotNull { it.asObject() }

    private fun jikanTitles(data: JsonObject) = EnrichedTitles(
        malId = data.int("mal_id"),
        romaji = data.string("title"),
        english = data.string("title_english"),
        native = data.string("title_japanese"),
    )

    private fun jikanResult(data: JsonObject, kind: String): ApiSearchResult? {
        val title = data.string("title")?.takeIf { it.isNotBlank() } ?: return null
        val english = data.string("title_english")
        val malId = data.int("mal_id")
        return ApiSearchResult(
            title = title,
            altTitle = english?.takeIf { it != title },
            posterUrl = data["images"]?.asObject()?.get("jpg")?.asObject()?.string("large_image_url"),
            episodes = data.int("episodes") ?: data.int("chapters") ?: 0,
            description = data.string("synopsis").orEmpty(),
            type = data.string("type") ?: kind,
            genres = (data["genres"] as? JsonArray).orEmpty().mapNotNull { it.asObject()?.string("name") },
            rating = (data["score"] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull?.toDoubleOrNull()?.let { (it * 10).toInt() },
            source = "Jikan",
            categoryType = kind,
            externalId = malId?.toString(),
            malId = malId,
            statusRaw = data.string("status"),
            format = data.string("type"),
            seasonYear = data.int("year"),
            originalTitle = title,
            titleEn = english,
        )
    }

    private suspend fun shikimoriGet(path: String, params: Map<String, String> = emptyMap()): JsonElement? {
        val response = client.get(SHIKIMORI + path) { params.forEach { (k, v) -> parameter(k, v) } }
        // Shikimori answers an unknown id with 404: no entry.
        if (response.status.value == 404) return null
        check(response.status.isSuccess()) { "Shikimori $path: HTTP ${response.status.value}" }
        return JSON.parseToJsonElement(response.bodyAsText())
    }

    private suspend fun shikimoriList(kind: String, query: String, limit: Int): List<JsonObject> =
        (shikimoriGet("/api/$kind", mapOf("search" to query, "limit" to limit.toString())) as? JsonArray)
            .orEmpty().mapNotNull { it.asObject() }

    private fun shikimoriTitles(data: JsonObject) = EnrichedTitles(
        malId = data.int("myanimelist_id") ?: data.int("id"),
        shikimoriId = data.int("id"),
        romaji = data.string("name"),
        english = (data["english"] as? JsonArray)?.firstOrNull()?.let { (it as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull },
        native = (data["japanese"] as? JsonArray)?.firstOrNull()?.let { (it as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull },
        russian = data.string("russian"),
    )

    private fun shikimoriResult(data: JsonObject, kind: String, language: Language?): ApiSearchResult? {
        val name = data.string("name")?.takeIf { it.isNotBlank() } ?: return null
        val russian = data.string("russian")?.takeIf { it.isNotBlank() }
        val id = data.int("id")
        // Shikimori's image paths are relative to its host.
        val poster = data["image"]?.asObject()?.string("original")?.let { if (it.startsWith("http")) it else SHIKIMORI + it }
        return ApiSearchResult(
            title = if (language == Language.RU && russian != null) russian else name,
            altTitle = if (language == Language.RU && russian != null) name else russian,
            posterUrl = poster,
            episodes = data.int("episodes") ?: data.int("chapters") ?: 0,
            description = data.string("description").orEmpty(),
            type = data.string("kind") ?: kind,
            genres = (data["genres"] as? JsonArray).orEmpty().mapNotNull { it.asObject()?.string("name") },
            rating = data.string("score")?.toDoubleOrNull()?.let { (it * 10).toInt() },
            source = "Shikimori",
            categoryType = kind,
            externalId = id?.toString(),
            malId = data.int("myanimelist_id"),
            airedEpisodes = data.int("episodes_aired"),
            totalEpisodes = data.int("episodes"),
            statusRaw = data.string("status"),
            format = data.string("kind"),
            seasonYear = data.string("aired_on")?.take(4)?.toIntOrNull(),
            originalTitle = name,
            titleRu = russian,
        )
    }

    companion object {
        private const val SEARCH_PAGE_SIZE = 25
        private const val SEARCH_PAGES = 2
        private const val SHIKIMORI = "https://shikimori.one"
        private val JSON = Json { ignoreUnknownKeys = true }
    }
}
