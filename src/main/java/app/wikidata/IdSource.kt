package app.wikidata

/** Id namespace an anime is looked up by in the id map and in Wikidata; [property] is its Wikidata property. */
enum class IdSource(val property: String) {
    ANILIST("P8729"),
    MAL("P4086"),
    KITSU("P11495"),
    TVDB("P4835"),
    TMDB_TV("P4983"),
    TMDB_MOVIE("P4947"),
    IMDB("P345"),
    KINOPOISK("P2603"),
}
