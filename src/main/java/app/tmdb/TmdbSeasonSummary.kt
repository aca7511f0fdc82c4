/*
 * Holds one season's number, episode count and air date, which may be null.
 */
package app.tmdb

import java.time.LocalDate

data class TmdbSeasonSummary(
    val seasonNumber: Int,
    val episodeCount: Int,
    val airDate: LocalDate?,
)
