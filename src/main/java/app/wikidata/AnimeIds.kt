package app.wikidata

/**
 * Cross ids of an anime title, with separate season numbers for TVDB and TMDb.
 */
data class AnimeIds(
    val ids: CrossIds,
    /** IMDb ids of this title. */
    val imdb: List<String>,
    val format: String?,
    val tvdbSeason: Int?, val tmdbSeason: Int?,
)
