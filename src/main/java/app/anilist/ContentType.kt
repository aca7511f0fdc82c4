package app.anilist

/**
 * The kind of content the app is set to (stored by name under the content type preference), declared in the
 * order that the home search (app.sync.searchProducer) reads by ordinal.
 */
enum class ContentType {
    ANIME,
    MOVIE,
    SERIES,
    MANGA,
}
