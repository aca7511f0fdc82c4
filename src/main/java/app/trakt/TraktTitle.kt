/*
 * Holds one Trakt title with its year and its TMDB, IMDb and Trakt ids, any of which may be null.
 */
package app.trakt

data class TraktTitle(
    val title: String,
    val year: Int?,
    val tmdbId: Int?,
    val imdbId: String?,
    val traktId: Int?,
)
