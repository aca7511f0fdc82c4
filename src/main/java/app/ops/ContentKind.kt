package app.ops

/**
 * What a video source supports: content types (movie/series), audio languages, stream kinds,
 * downloads/subtitles/multiple audio tracks, and the external ids it can search by. A source's
 * [SearchProvider.getSupportedTypes] is a set of these.
 */
enum class ContentKind {
    MOVIE,
    SERIES,
    RU,
    EN,
    HLS,
    DIRECT,
    MULTI_AUDIO,
    DOWNLOAD,
    SUBTITLES,
    KINOPOISK_ID,
    IMDB_ID,
    TMDB_ID,
}
