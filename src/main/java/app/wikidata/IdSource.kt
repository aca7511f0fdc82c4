package app.wikidata

/** Id namespace an anime is looked up by in the id map and in Wikidata. */
enum class IdSource {
    ANILIST,
    MAL,
    KITSU,
    TVDB,
    TMDB_TV,
    TMDB_MOVIE,
    IMDB,
    KINOPOISK,
}
