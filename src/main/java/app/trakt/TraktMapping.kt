package app.trakt

import com.example.myapplication.network.trakt.TraktMediaDto
import com.example.myapplication.network.trakt.TraktSearchHitDto
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json

private val traktJson = Json { ignoreUnknownKeys = true }

/** A Trakt movie or show as a [TraktTitle]; null without a title. */
internal fun TraktMediaDto.toTitle(): TraktTitle? = title?.let {
    TraktTitle(title = it, year = year, tmdbId = ids.tmdb, imdbId = ids.imdb, traktId = ids.trakt)
}

/** A list of Trakt movies or shows (the related endpoint) as titles. */
internal suspend fun HttpResponse.toTitles(): List<TraktTitle> =
    traktJson.decodeFromString<List<TraktMediaDto>>(bodyAsText()).mapNotNull { it.toTitle() }

/** Trakt search hits as titles: the show of each hit when [isShow], else its movie. */
internal suspend fun HttpResponse.toTitles(isShow: Boolean): List<TraktTitle> =
    traktJson.decodeFromString<List<TraktSearchHitDto>>(bodyAsText())
        .mapNotNull { hit -> (if (isShow) hit.show else hit.movie)?.toTitle() }
