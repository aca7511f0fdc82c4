/*
 * Holds one calendar entry for an anime: either an observed release or an upcoming, possibly
 * projected, airing date.
 */
package app.releases

import java.time.LocalDate

internal data class CalendarRelease(
    val animeId: String,
    val title: String,
    val imageFileName: String?,
    val episode: Int?,
    val date: LocalDate,
    val projected: Boolean,
    val released: Boolean,
)
