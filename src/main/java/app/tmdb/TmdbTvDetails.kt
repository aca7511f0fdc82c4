package app.tmdb

/**
 * Детали сериала TMDB.
 */
data class TmdbTvDetails(
    val id: Int,
    val name: String,
    val overview: String,
    val posterUrl: String?,
    val voteAverage: Int?,
    val genres: List<String>,
    val status: SeriesStatus,
    val seasons: List<TmdbSeasonSummary>,
    val imdbId: String?,
)
