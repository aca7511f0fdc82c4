package app.anilist

/**
 * The kind of content the app is set to (stored by name under the content type preference).
 */
enum class ContentType {
    ANIME,
    MANGA,
    MOVIE,
    SERIES,
}
