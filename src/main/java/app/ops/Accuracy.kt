package app.ops

/**
 * How a source's hosters were matched to the title, best first: candidates sort by [ordinal].
 */
enum class Accuracy {
    IMDB_ID,
    KINOPOISK_ID,
    TMDB_ID,
    TITLE_ONLY,
}
