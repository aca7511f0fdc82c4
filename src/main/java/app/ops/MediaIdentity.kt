/*
 * Identifies a title by optional TMDB, IMDb and Kinopoisk ids, title and year.
 */
package app.ops

data class MediaIdentity(
    val tmdbId: Int?,
    val imdbId: String?,
    val kinopoiskId: Int?,
    val title: String?,
    val year: Int?,
) {
    companion object
}
