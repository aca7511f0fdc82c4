package app.binaryformat

/** Namespace of a [TitleExternalId]. */
enum class IdType {
    TMDB_MOVIE,
    TMDB_SERIES,
    IMDB,
    KINOPOISK,
    MAL_ANIME,
    MAL_MANGA,
    ANILIST_ANIME,
    ANILIST_MANGA,
}
