package app.media2

/** TMDB media kind; [path] is its segment in TMDB API URLs and cache keys. */
enum class MediaKind(val path: String) {
    MOVIE("movie"),
    TV("tv"),
}
