package app.tmdb

import app.anilist.AnimeDetails
import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.ApiSearchResult
import app.anilist.Empty
import app.anilist.ExternalIds
import app.anilist.Language
import app.anilist.Missing
import color.ColorConverter
import com.example.myapplication.network.dto.TmdbSearchResultDto
import app.compose.ComposeUtils
import app.helpers.ButtonComposable
import http.ApiClient
import java.time.Clock
import java.time.LocalDate
import mapping.ExternalIdsLambda
import app.remote.mapping.MediaMappingLambda
import app.di.modules.ResultWrappingLambda
import app.tasks.SuspendTask

class TmdbRepository(private val client: ApiClient) {

    /**
     * The search passes false to runRequest where the detail calls pass true; seriesIds and the
     * language are handed on to the result mapping.
     */
    suspend fun searchTitles(
        seriesIds: Boolean,
        liveChat3: Language,
        chatId: Int,
        requireNsfw: Array<String>,
        entradas: Map<String, String>
    ): ApiResult<List<ApiSearchResult>> = ButtonComposable.handleResult<List<TmdbSearchResultDto>, List<ApiSearchResult>>(ButtonComposable.runRequest(
            "TMDB",
            false
        ) {
            client.searchPresent(liveChat3, chatId, requireNsfw, entradas)
        }, SuspendTask(8, liveChat3, null, seriesIds))

    suspend fun fetchTvDetails(tvId: Int, liveChat3: Language): ApiResult<TmdbTvDetails> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchTvDetails(tvId, liveChat3)
        }, MediaMappingLambda(5))

    suspend fun fetchMovieDetails(movieId: Int, liveChat3: Language): ApiResult<AnimeDetails> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchMovieDetails(movieId, liveChat3)
        }, MediaMappingLambda(3))

    suspend fun fetchSeason(tvId: Int, seasonNumber: Int, liveChat3: Language): ApiResult<List<Any?>> = ButtonComposable.handleResult(ButtonComposable.runRequest(
            "TMDB",
            true
        ) {
            client.fetchSeason(tvId, seasonNumber, liveChat3)
        }, MediaMappingLambda(4))

    /** Серии последнего вышедшего сезона запрашиваются отдельно, чтобы посчитать вышедшие эпизоды. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadCurrentSeason(tvId: Int, liveChat3: Language, clock: Clock): ApiResult<SeriesEpisodeState> {
        // Episode counts come from the series details; a failed details call returns its own
        // status, and the season call below is never made.
        val apiResult = fetchTvDetails(tvId, liveChat3)
        // The integer kind from ComposeUtils.stateKindB picks the branch; only kind 0 carries
        // data, and kind 3 passes the original result through with its type cast.
        return when (ComposeUtils.stateKindB(apiResult)) {
            0 -> {
                val tv = (apiResult as ApiResponse<*>).data as TmdbTvDetails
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
            1 -> Missing
            2 -> Empty
            // This unchecked cast relies on kind 3 results carrying no payload of the details
            // type.
            3 -> apiResult as ApiResult<SeriesEpisodeState>
            else -> throw NoWhenBranchMatchedException()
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
        }, ResultWrappingLambda(lambda, null, 3))
}
