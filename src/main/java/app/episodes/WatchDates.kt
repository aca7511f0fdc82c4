/*
 * Pairs optional start and finish dates as one DateMode value; either may be null.
 */
package app.episodes

import java.time.LocalDate

internal data class WatchDates(
    val start: LocalDate?,
    val finish: LocalDate?,
) : DateMode
