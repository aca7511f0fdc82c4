/*
 * Fills a title's missing start and end days with today's epoch day unless the settings were set
 * manually. changedFlag reports whether an end day was newly filled.
 */
package app.playback.sync

import com.example.myapplication.media.progress.TitleTrackingPreferences
import java.time.LocalDate
import kotlin.jvm.internal.Ref

class TitleTrackingUpdate(
    private val currentDate: LocalDate,
    private val changedFlag: Ref.BooleanRef,
    private val restrictStartToPast: Boolean,
    private val restrictEndToFuture: Boolean,
) : (TitleTrackingPreferences) -> TitleTrackingPreferences {
    override fun invoke(preferences: TitleTrackingPreferences): TitleTrackingPreferences {
        val originalEndDay = preferences.endDay
        // Manual settings return unchanged and leave changedFlag as it was.
        if (preferences.manuallySet) {
            return preferences
        }

        // Missing start/end days are filled with today only when the matching flag allows it
        // and the result keeps start <= end.
        val today = currentDate.toEpochDay()
        // Example: today 19000, no start, end 18990 leaves start empty because today is after the
        // end.
        val startDay = preferences.startDay ?: today.takeIf { restrictStartToPast && (originalEndDay == null || today <= originalEndDay) }
        // Checks the possibly just-filled startDay: with both empty and both flags set, start and
        // end both become 19000 and changedFlag turns true.
        val endDay = originalEndDay ?: today.takeIf { restrictEndToFuture && (startDay == null || today >= startDay) }
        changedFlag.element = originalEndDay == null && endDay != null
        return preferences.copy(startDay = startDay, endDay = endDay)
    }
}
