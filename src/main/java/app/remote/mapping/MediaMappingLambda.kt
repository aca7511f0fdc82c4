/*
 * Converts HTTP responses from Kinopoisk and Trakt into ApiResponse-wrapped models, and also
 * stores dark-mode preferences and runs an await loop. Each response body is read through a
 * TypeInfo whose reflected type is dropped if typeOf throws.
 */
package app.remote.mapping

import com.example.myapplication.audiobooks.data.remote.web.MultiLambda
import com.example.myapplication.network.dto.KinopoiskFilmDto
import com.example.myapplication.network.dto.TmdbMovieDetailsDto
import com.example.myapplication.network.dto.TmdbSeasonDetailsResponseDto
import com.example.myapplication.network.dto.TmdbTvDetailsDto
import com.example.myapplication.network.trakt.TraktMediaDto
import app.anilist.AnimeDetails
import app.anilist.ApiResponse
import app.data.DarkModeKey
import app.prefs.Preferences
import app.tmdb.SeriesStatus
import app.tmdb.TmdbEpisodeAirDate
import app.tmdb.TmdbSeasonSummary
import app.tmdb.TmdbTvDetails
import app.trakt.TraktTitle
import app.mappers.TraktMediaMapper
import app.coroutines.Dispatchers2
import app.remote.HttpResponse
import app.reflect.TypeInfo
import app.film.KinopoiskFilmModel
import java.time.LocalDate
import java.time.format.DateTimeParseException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

object MediaMappingLambda {

    // Keeps awaiting on the current context until the scope is no longer active.
    suspend fun loopMultiLambda(scope: CoroutineScope) {
        // The check reads the passed scope, while each await runs on the calling coroutine's own
        // context.
        while (scope.coroutineContext.isActive) {
            Dispatchers2.of(coroutineContext).await(MultiLambda(12))
        }
    }

    suspend fun applyDarkMode(prefs: Preferences, state: Int) {
        // Enabled is set to true on every call, whatever state is passed; the state is then stored
        // as the mode.
        prefs.set(DarkModeKey.enabled, true)
        prefs.set(DarkModeKey.mode, state)
    }

    suspend fun mapKinopoiskFilm(response: HttpResponse): ApiResponse<KinopoiskFilmModel> {
        // The reified type is optional; it is left out when reflection fails.
        val dto = response.call().body(
            TypeInfo(
                KinopoiskFilmDto::class,
                try { typeOf<KinopoiskFilmDto>() } catch (e: Throwable) { null }
            )
        ) as KinopoiskFilmDto
        
        // This takes the first non-blank name in the order nameRu, nameOriginal, nameEn; for
        // example, nameRu "  " and nameOriginal "Solaris" give "Solaris", and all null or blank
        // gives "".
        val isNullTitle = dto.nameRu?.takeIf { it.isNotBlank() } 
            ?: dto.nameOriginal?.takeIf { it.isNotBlank() } 
            ?: dto.nameEn?.takeIf { it.isNotBlank() } 
            ?: ""

        return ApiResponse(
            data = KinopoiskFilmModel(
                kinopoiskId = dto.kinopoiskId,
                title = isNullTitle,
                posterUrl = dto.posterUrl ?: "",
                imdbRating = dto.imdbRating?.takeIf { it.isNotBlank() },
                ratingAgeLimits = dto.ratingAgeLimits,
                mappedGenres = dto.genres.mapNotNull { it.genre?.takeIf { d -> d.isNotBlank() } },
                filmLength = dto.filmLength?.takeIf { it.isNotBlank() },
                nameRu = dto.nameRu?.takeIf { it.isNotBlank() },
                nameOriginal = dto.nameOriginal?.takeIf { it.isNotBlank() },
                nameEn = dto.nameEn?.takeIf { it.isNotBlank() },
                description = dto.description
            )
        )
    }

    suspend fun mapTraktList(response: HttpResponse): ApiResponse<List<TraktTitle>> {
        // The element type is only available through typeOf; if that fails, the TypeInfo carries
        // just the List class.
        val dtos = response.call().body(
            TypeInfo(
                List::class,
                try { typeOf<List<TraktMediaDto>>() } catch (e: Throwable) { null }
            )
        ) as List<TraktMediaDto>
        return ApiResponse(
            data = dtos.mapNotNull { elem ->
                TraktMediaMapper.toTitle(elem)
            }
        )
    }
}
