/*
 * Holds episode counts, a SeriesStatus and a per-season progress list for one series.
 */
package app.tmdb

data class SeriesEpisodeState(
    val releasedEpisodes: Int,
    val knownEpisodes: Int,
    val status: SeriesStatus,
    val seasons: List<SeriesSeasonProgress>,
)
