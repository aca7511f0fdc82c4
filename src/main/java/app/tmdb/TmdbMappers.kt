package app.tmdb

import android.net.Uri
import app.anilist.AnimeDetails
import app.anilist.ApiSearchResult
import anilist.ExternalIds
import app.anilist.Language
import com.example.myapplication.network.dto.TmdbSearchResultDto
import app.drawing.MascotScalarFunction
import entries.EpisodeEntry
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import urls.ParsedUrl
import urls.UrlParser

/**
 * Проверяет, что запись [index] стыкуется с предыдущей записью списка
 * и что запись по её ссылке идёт сразу за записью [other].
 */
fun isLinkedToPrevious(entries: ArrayList<EpisodeEntry>, index: Int, other: Int): Boolean {
    val current = entries[index]
    val target = entries[other]
    // The first entry has no predecessor, so index 0 always yields false.
    if (index > 0) {
        val previous = entries[index - 1]
        // All four must hold: the previous entry's link is one past this one's, both share a
        // group, positions are consecutive, and the entry after this link sits right after other.
        if (previous.linkIndex == current.linkIndex + 1 && previous.group == current.group &&
            previous.position == current.position - 1 && entries[current.linkIndex + 1].position == target.position + 1
        ) {
            return true
        }
    }
    return false
}

fun putSecurityMeta(builder: JsonObjectBuilder) {
    builder.putJsonObject("gotrue_meta_security", MascotScalarFunction(7))
}

fun putCodeChallenge(builder: JsonObjectBuilder, codeChallenge: String) {
    builder.put("code_challenge", codeChallenge)
    // The method value is sent in lowercase, as written here.
    builder.put("code_challenge_method", "s256")
}

fun TmdbTvDetails.toEntity(): AnimeDetails = AnimeDetails(
    title = name, null, description = overview, type = "TV", status = status.name, 0, null, null,
    genres = genres, rating = voteAverage, posterUrl = posterUrl, source = "TMDB", imdbId = imdbId,
)

fun TmdbSearchResultDto.toDomainModel(type: String, language: Language): ApiSearchResult {
    // Movies fill title and series fill name; a missing name becomes an empty string, never null.
    val titleText = title ?: name.orEmpty()
    val dateStr = releaseDate ?: firstAirDate
    // voteAverage is scaled by ten and truncated, so 7.86 becomes 78. The year is the first four
    // characters of the date, so "2019-04-05" gives 2019; text that is not numeric gives null.
    return ApiSearchResult(title = titleText, posterUrl = posterPath?.let { "https://image.tmdb.org/t/p/w500$it" }, episodesAired = if (type == "MOVIE") 1 else 0, plot = overview.orEmpty(), format = if (type == "MOVIE") "Movie" else "TV", rating = voteAverage?.let { (it * 10).toInt() }, source = "TMDB", mediaType = type, mediaId = this.id.toString(), seasonYear = dateStr?.take(4)?.toIntOrNull(), originalTitle = (originalTitle ?: originalName)?.takeIf { it.isNotBlank() }, titleEn = if (language == Language.EN) titleText else null, titleRu = if (language == Language.RU) titleText else null, externalIds = ExternalIds(target = 119, tmdbId = this.id))
}

fun parseUri(uri: Uri): ParsedUrl = UrlParser.parse(uri.toString())
