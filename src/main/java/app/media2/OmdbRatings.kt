/*
 * Immutable holder for parsed OMDb ratings; every field is nullable.
 */
package app.media2

data class OmdbRatings(
    val imdbRating: Double?,
    val imdbVotes: Int?,
    val rottenTomatoes: Int?,
    val metacritic: Int?,
    val awards: String?,
)
