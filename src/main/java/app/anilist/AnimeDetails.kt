package app.anilist

/** A title's details from a remote catalogue (TMDB's movie details, a series' summary). */
data class AnimeDetails(
    val title: String,
    val altTitle: String?,
    val description: String,
    val type: String,
    val status: String,
    val episodes: Int,
    val airedEpisodes: Int?,
    val nextEpisode: Int?,
    val genres: List<String>,
    val rating: Int?,
    val posterUrl: String?,
    val source: String,
    val imdbId: String?,
    val trailerId: String? = null,
)
