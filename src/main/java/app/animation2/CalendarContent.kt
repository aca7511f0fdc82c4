/*
 * Renders one calendar day as animated content. It looks up that date's releases and passes them
 * to DayEventsContent, together with the strings, locale, layout direction and callbacks.
 */
package app.animation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.anilist.Language
import app.releases.CalendarRelease
import app.releases.ReleaseRepository
import java.time.LocalDate
import java.util.Locale

internal class CalendarContent(
    private val eventsByDate: Map<LocalDate, List<CalendarRelease>>,
    private val overlayState: CalendarStrings,
    private val calendarHelper: Language,
    private val locale: Locale,
    private val isRtl: Boolean,
    private val onDateSelected: (LocalDate) -> Unit,
    private val dayFormatter: ReleaseRepository,
    private val onDismiss: (CalendarRelease) -> Unit
) : @Composable (AnimatedContentScope, LocalDate) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        date: LocalDate
    ) {
        // A date with no map entry shows an empty list instead of failing.
        val events = eventsByDate[date] ?: emptyList()
        // Keyed on dayFormatter, so the same bound reference is kept across recompositions and a
        // new one is made only when the repository instance changes.
        val dateTitle = remember(dayFormatter) {
            dayFormatter::refresh
        }
        DayEventsContent(
            selectedDate = date,
            events = events,
            overlayState = overlayState,
            calendarHelper = calendarHelper,
            locale = locale,
            isRtl = isRtl,
            onDateSelected = onDateSelected,
            dateTitle = dateTitle,
            onDismiss = onDismiss
        )
    }
}
