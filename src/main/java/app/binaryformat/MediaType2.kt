package app.binaryformat

/** Kind of the title a [TitleIdentity] describes. */
enum class MediaType2 {
    ANIME,
    MANGA,
    MOVIE,
    SERIES,
    BOOK_WORK,
}
