package app.media2

import java.time.LocalDate

/**
 * Season, episode number and air date of a TMDb episode; any of them may be missing.
 */
data class TmdbEpisodeRef(
    val season: Int?,
    val number: Int?,
    val airDate: LocalDate?,
)
