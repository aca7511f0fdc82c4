package app.media2

/** One entry of a TMDB "images" list (logos, backdrops); [language] is its iso_639_1 or null. */
data class TmdbImage(
    val filePath: String,
    val language: String?,
    val width: Int,
    val height: Int,
    val voteAverage: Double,
)
