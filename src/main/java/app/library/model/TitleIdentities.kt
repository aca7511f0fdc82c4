package app.library.model

import app.binaryformat.IdType
import app.binaryformat.MediaType2 as IdentityKind
import app.binaryformat.TitleExternalId
import app.binaryformat.TitleIdentity

/**
 * The entry as the title matcher sees it: its non-blank titles (main, English, Russian), its kind,
 * the external ids it holds (TMDB by kind, IMDb, Kinopoisk, MAL and AniList) and its release year.
 */
fun Anime.toTitleIdentity(): TitleIdentity {
    val kind = when (mediaType) {
        MediaType2.ANIME -> IdentityKind.ANIME
        MediaType2.MANGA -> IdentityKind.MANGA
        MediaType2.MOVIE -> IdentityKind.MOVIE
        MediaType2.SERIES -> IdentityKind.SERIES
    }
    val ids = buildSet {
        tmdbId?.takeIf { it > 0 }?.let {
            add(TitleExternalId(if (kind == IdentityKind.MOVIE) IdType.TMDB_MOVIE else IdType.TMDB_SERIES, it.toString()))
        }
        imdbId?.takeIf { it.isNotBlank() }?.let { add(TitleExternalId(IdType.IMDB, it)) }
        kinopoiskId?.takeIf { it > 0 }?.let { add(TitleExternalId(IdType.KINOPOISK, it.toString())) }
        malId?.takeIf { it > 0 }?.let {
            add(TitleExternalId(if (kind == IdentityKind.MANGA) IdType.MAL_MANGA else IdType.MAL_ANIME, it.toString()))
        }
        anilistId?.takeIf { it > 0 }?.let {
            add(TitleExternalId(if (kind == IdentityKind.MANGA) IdType.ANILIST_MANGA else IdType.ANILIST_ANIME, it.toString()))
        }
    }
    val titles = listOfNotNull(title, titleEn, titleRu).filter { it.isNotBlank() }.distinct()
    return TitleIdentity(titles, kind, ids, releaseYear)
}
