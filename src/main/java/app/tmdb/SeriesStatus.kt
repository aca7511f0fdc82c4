package app.tmdb

/** Production status of a TMDB series, read from its "status" text. */
enum class SeriesStatus {
    ONGOING,
    ENDED,
    CANCELLED,
    UPCOMING,
    UNKNOWN,
}
