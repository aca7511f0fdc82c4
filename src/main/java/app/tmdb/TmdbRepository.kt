package app.tmdb

import app.anilist.AnimeDetails
import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.ApiSearchResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.ExternalIds
import app.anilist.Language
import app.anilist.Missing
import color.ColorConverter
import com.example.myapplication.network.dto.TmdbSearchResponseDto
import app.helpers.ButtonComposable
import app.wikidata.TmdbV3Api
import http.ApiClient
import java.time.Clock
import java.time.LocalDate
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import mapping.ExternalIdsLambda

class TmdbRepository(internal val client: ApiClient) {

    /** The configured TMDB v3 key; blank while TMDB is not set up. */
    val apiKey: String get() = TmdbV3Api.apiKey.get()

    /**
     * The search passes false to runRequest where the detail calls pass true; isTv and the
     * language are handed on to the result mapping.
     */
    suspend fun searchTitles(
        isTv: Boolean,
        language: Language,
        page: Int,
        pathSegments: Array<String>,
        queryParameters: Map<String, String>
    ): ApiResult<List<ApiSearchResult>> = ButtonComposable.handleResult<HttpResponse, List<ApiSearchResult>>(ButtonComposable.runRequest(
            "TMDB",
            false
        ) {
            client.searchPresent(language, page, pathSegments, queryParameters)
        }) { response ->
            // Each result's genre ids are looked up in the series or movie table chosen by isTv; ids missing from
            // that table add nothing, and repeated names are dropped in first-seen order (SuspendTask kind 8).
            val genreTable = if (isTv) GenreIds.tvGenres else GenreIds.movieGenres
            ApiResponse(response.body<TmdbSearchResponseDto>().results.map { dto ->
                dto.toDomainModel(if (isTv) "SERIES" else "MOVIE", language)
                    .copy(genres = dto.genreIds.flatMap { genreTable[it.toInt()] ?: emptyList() }.distinct())
            })
        }

    suspend fun fetchTvDetails(tvId: Int, liveChat3: Language): ApiResult<TmdbTvDetails> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchTvDetails(tvId, liveChat3)
        }, ::mapTmdbTv)

    suspend fun fetchMovieDetails(movieId: Int, liveChat3: Language): ApiResult<AnimeDetails> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchMovieDetails(movieId, liveChat3)
        }, ::mapTmdbMovie)

    suspend fun fetchSeason(tvId: Int, seasonNumber: Int, liveChat3: Language): ApiResult<List<Any?>> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchSeason(tvId, seasonNumber, liveChat3)
        }, ::mapTmdbSeason)

    /** Серии последнего вышедшего сезона запрашиваются отдельно, чтобы посчитать вышедшие эпизоды. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadCurrentSeason(tvId: Int, liveChat3: Language, clock: Clock): ApiResult<SeriesEpisodeState> {
        // Episode counts come from the series details; a failed details call returns its own
        // status, and the season call below is never made.
        val apiResult = fetchTvDetails(tvId, liveChat3)
        // Only a response carries data; an error passes the original result through with its type cast.
        return when (apiResult) {
            is ApiResponse -> {
                val tv = apiResult.data
                // The date is read from the injected clock so the released count can be fixed in
                // tests.
                val today = LocalDate.now(clock)
                val totalEpisodes = ColorConverter.countEpisodes(tv.seasons)
                // Season 0 is excluded, as are seasons with no air date or one later than today;
                // the highest remaining number is the current season.
                val currentSeason = tv.seasons
                    .filter { it.seasonNumber > 0 && it.airDate != null && !it.airDate.isAfter(today) }
                    .maxByOrNull { it.seasonNumber }
                // When no season has aired yet, or the season request fails, episodes stays null
                // and the counts below are computed without the episode list.
                val episodes = currentSeason?.let {
                    (fetchSeason(tvId, it.seasonNumber, liveChat3) as? ApiResponse<*>)?.data as List<*>?
                }
                val releasedNow = ColorConverter.countReleased(tv.seasons, episodes, today)
                val lastSeasonNumber = ColorConverter.releasedSeasons(tv.seasons, episodes, today)
                ApiResponse(SeriesEpisodeState(releasedNow, totalEpisodes, tv.status, lastSeasonNumber))
            }
            Missing -> Missing
            Empty -> Empty
            // This unchecked cast relies on error results carrying no payload of the details type.
            is ErrorResult -> apiResult as ApiResult<SeriesEpisodeState>
        }
    }

    suspend fun fetchCredits(type: String, id: Int): ApiResult<ExternalIds> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchCredits(type, id)
        }, ExternalIdsLambda(5))

    suspend fun discoverTitles(s: String, s2: String, liveChat3: Language, n: Int?, s3: String, lambda: (Any?) -> Any?): ApiResult<List<Any?>> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            false
        ) {
            client.searchProgramInDirection(s, s2, liveChat3, n, s3)
        }, tmdbSearchReader(lambda))
}
