package app.media2

/** A subtitle search query. */
data class SubtitleQuery(
    val imdbId: String?,
    val tmdbId: Int?,
    val season: Int?,
    val episode: Int?,
    val languages: List<String>,
)
