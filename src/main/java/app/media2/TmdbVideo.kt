package app.media2

/** One entry of TMDB "videos.results": [key] on [site] (e.g. YouTube), of [type] (Trailer, Teaser…). */
data class TmdbVideo(
    val key: String,
    val site: String,
    val type: String,
    val name: String?,
    val language: String?,
    val official: Boolean,
)
