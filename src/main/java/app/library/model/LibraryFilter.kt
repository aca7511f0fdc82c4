/*
 * Holds optional library filter criteria; normalized() replaces any year, rating or episode range
 * that covers its whole default span with null, so a full range counts as no filter, and leaves
 * statuses unchanged.
 */
package app.library.model

import java.util.Calendar
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.IntRange

data class LibraryFilter(
    val statuses: Set<WatchStatus> = emptySet(),
    val yearRange: IntRange? = null,
    val ratingRange: ClosedFloatingPointRange<Float>? = null,
    val episodesRange: IntRange? = null,
) {
    fun normalized(): LibraryFilter {
        val defaultYearLow = LibraryFilter.DEFAULT_YEAR_LOW
        // Example: 1950..current year or 1940..2100 become null, while 1990..2000 stays; the upper
        // year bound is read from the device calendar on each call.
        val normalizedYear = yearRange?.let { range ->
            if (range.first <= defaultYearLow && range.last >= Calendar.getInstance().get(Calendar.YEAR)) null else range
        }
        val normalizedRating = ratingRange?.let { range ->
            if (range.start <= 0f && range.endInclusive >= 10f) null else range
        }
        val normalizedEpisodes = episodesRange?.let { range ->
            if (range.first <= 1 && range.last >= 2_000) null else range
        }
        return copy(
            yearRange = normalizedYear,
            ratingRange = normalizedRating,
            episodesRange = normalizedEpisodes,
        )
    }

    companion object {
        const val DEFAULT_YEAR_LOW = 1_950
    }
}
