package app.tmdb

import java.time.LocalDate

/**
 * One episode's air date, or null when none is known.
 */
data class TmdbEpisodeAirDate(
    val episodeNumber: Int,
    val airDate: LocalDate?,
)
