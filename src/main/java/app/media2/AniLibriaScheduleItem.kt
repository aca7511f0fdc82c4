/*
 * Holds one release's schedule state: ongoing flag, publish weekday, episode counters, last
 * release instant and optional external IDs.
 */
package app.media2

import java.time.DayOfWeek
import java.time.Instant

data class AniLibriaScheduleItem(
    val releaseId: Int,
    val shikimoriId: Int?,
    val malId: Int?,
    val ongoing: Boolean,
    val publishDay: DayOfWeek?,
    val nextEpisode: Int?,
    val lastEpisode: Int?,
    val lastReleasedAt: Instant?,
)
