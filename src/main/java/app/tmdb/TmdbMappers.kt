/*
 * Turns TMDB HTTP responses and DTOs into the app's shared result types. Each suspend reader
 * decodes the body as one DTO class and wraps the mapped value in an ApiResponse: movie details
 * become an AnimeDetails, a season becomes episode air dates, and a series becomes a
 * TmdbTvDetails. Poster paths get the w500 image base prefixed. Vote averages are multiplied by
 * ten and truncated. Blank or unparseable dates become null.
 */
package app.tmdb

import app.anilist.AnimeDetails
import app.anilist.ApiResponse
import app.anilist.ApiSearchResult
import app.anilist.Empty
import app.anilist.ExternalIds
import app.anilist.Language
import com.example.myapplication.network.dto.TmdbMovieDetailsDto
import com.example.myapplication.network.dto.TmdbSearchResponseDto
import com.example.myapplication.network.dto.TmdbSearchResultDto
import com.example.myapplication.network.dto.TmdbSeasonDetailsResponseDto
import com.example.myapplication.network.dto.TmdbTvDetailsDto
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeInfo
import java.time.LocalDate
import java.time.format.DateTimeParseException
import kotlin.reflect.typeOf

/**
 * The unnamed positional slots are filled with null or zero. When the receiver was built by
 * mapTmdbTv, the rating is already on the 0–100 scale.
 */
fun TmdbTvDetails.toEntity(): AnimeDetails = AnimeDetails(
    title = name, null, description = overview, type = "TV", status = status.name, 0, null, null,
    genres = genres, rating = voteAverage, posterUrl = posterUrl, source = "TMDB", imdbId = imdbId,
)

fun TmdbSearchResultDto.toDomainModel(type: String, language: Language): ApiSearchResult {
    val titleText = title ?: name.orEmpty()
    val dateStr = releaseDate ?: firstAirDate
    // A type of "MOVIE" gives one episode and the "Movie" labels, and any other type gives zero
    // episodes and "TV". The rating 7.85 becomes 78. The year is read from the first four
    // characters of the date, so "2019-05-03" gives 2019, and a non-numeric prefix gives null.
    // Genres start empty here. The title is copied into the English or Russian slot only for that
    // language.
    return ApiSearchResult(title = titleText, posterUrl = posterPath?.let { "https://image.tmdb.org/t/p/w500$it" }, episodes = if (type == "MOVIE") 1 else 0, description = overview.orEmpty(), type = if (type == "MOVIE") "Movie" else "TV", format = if (type == "MOVIE") "Movie" else "TV", genres = emptyList(), rating = voteAverage?.let { (it * 10).toInt() }, source = "TMDB", categoryType = type, altTitle = null, externalId = this.id.toString(), seasonYear = dateStr?.take(4)?.toIntOrNull(), originalTitle = (originalTitle ?: originalName)?.takeIf { it.isNotBlank() }, titleEn = if (language == Language.EN) titleText else null, titleRu = if (language == Language.RU) titleText else null, externalIds = ExternalIds(tmdbId = this.id))
}

// The detail readers of TmdbRepository, moved here from app.remote.mapping.MediaMappingLambda (kinds 3, 4, 5).
suspend fun mapTmdbMovie(response: HttpResponse): ApiResponse<AnimeDetails> {
    // The type argument falls back to null if typeOf throws, leaving decoding to rely on the class
    // alone.
    val dto = response.call.body(
        TypeInfo(
            TmdbMovieDetailsDto::class,
            try { typeOf<TmdbMovieDetailsDto>() } catch (e: Throwable) { null }
        )
    ) as TmdbMovieDetailsDto

    // Status stays blank and both numeric slots after it are fixed at 1. A trailer id is kept only
    // when it is not blank.
    return ApiResponse(
        data = app.anilist.AnimeDetails(
            dto.title ?: "",
            null,
            dto.overview ?: "",
            "Movie",
            "",
            1,
            1,
            null,
            dto.genres.mapNotNull { it.name },
            dto.voteAverage?.let { (it * 10).toInt() },
            dto.posterPath?.let { "https://image.tmdb.org/t/p/w500$it" },
            "TMDB",
            dto.externalIds?.imdbId,
            dto.youtubeTrailerId?.takeIf { it.isNotBlank() }
        )
    )
}

suspend fun mapTmdbSeason(response: HttpResponse): ApiResponse<List<TmdbEpisodeAirDate>> {
    val dto = response.call.body(
        TypeInfo(
            TmdbSeasonDetailsResponseDto::class,
            try { typeOf<TmdbSeasonDetailsResponseDto>() } catch (e: Throwable) { null }
        )
    ) as TmdbSeasonDetailsResponseDto
    // Episodes keep the response order. An air date not in ISO form, such as "2021-3-5", is caught
    // and becomes null.
    return ApiResponse(
        data = dto.episodes.map { episode ->
            TmdbEpisodeAirDate(
                episodeNumber = episode.episodeNumber,
                airDate = episode.airDate?.takeIf { it.isNotBlank() }?.let {
                    try {
                        LocalDate.parse(it)
                    } catch (e: DateTimeParseException) {
                        null
                    }
                }
            )
        }
    )
}

suspend fun mapTmdbTv(response: HttpResponse): ApiResponse<TmdbTvDetails> {
    val dto = response.call.body(
        TypeInfo(
            TmdbTvDetailsDto::class,
            try { typeOf<TmdbTvDetailsDto>() } catch (e: Throwable) { null }
        )
    ) as TmdbTvDetailsDto

    // The status is trimmed and lowercased before matching, so " Returning Series " maps to
    // ONGOING.
    val rawStatus = dto.status?.trim()?.lowercase()
    // "in production" counts as UPCOMING only while the inProduction flag is true, and otherwise
    // as UNKNOWN. A null status or any unlisted value also falls to UNKNOWN.
    val mappedStatus = when (rawStatus) {
        "ended" -> SeriesStatus.ENDED
        "in production" -> if (dto.inProduction) SeriesStatus.UPCOMING else SeriesStatus.UNKNOWN
        "planned" -> SeriesStatus.UPCOMING
        "pilot" -> SeriesStatus.UPCOMING
        "returning series" -> SeriesStatus.ONGOING
        "canceled", "cancelled" -> SeriesStatus.CANCELLED
        else -> SeriesStatus.UNKNOWN
    }

    // Seasons keep their order and parse dates the same way as mapTmdbSeason. A blank IMDb id
    // becomes null.
    return ApiResponse(
        data = TmdbTvDetails(
            id = dto.id,
            name = dto.name ?: "",
            overview = dto.overview ?: "",
            posterUrl = dto.posterPath?.let { "https://image.tmdb.org/t/p/w500$it" },
            voteAverage = dto.voteAverage?.let { (it * 10).toInt() },
            genres = dto.genres.mapNotNull { it.name },
            status = mappedStatus,
            seasons = dto.seasons.map { season ->
                TmdbSeasonSummary(
                    seasonNumber = season.seasonNumber,
                    episodeCount = season.episodeCount,
                    airDate = season.airDate?.takeIf { it.isNotBlank() }?.let {
                        try { LocalDate.parse(it) } catch (e: DateTimeParseException) { null }
                    }
                )
            },
            imdbId = dto.externalIds?.imdbId?.takeIf { it.isNotBlank() }
        )
    )
}

// Moved here from app/di/modules/ResultWrappingLambda.kt (kind 3), TmdbRepository.discoverTitles' reader.
// Reads a TMDB search response and maps its results; an empty result list becomes Empty.
fun <T> tmdbSearchReader(mapper: (Any?) -> T): suspend (HttpResponse) -> Any = { response ->
    val items = response.body<TmdbSearchResponseDto>().results.map(mapper)
    if (items.isEmpty()) Empty else ApiResponse(items)
}
