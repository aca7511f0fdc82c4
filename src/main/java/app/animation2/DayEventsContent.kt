package app.animation2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.releases.CalendarRelease
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

/**
 * One day of the release calendar: its name and date between the previous and next day arrows, a button that
 * loads the schedule again ([dateTitle], the repository's refresh), and the day's releases with their episode
 * and whether it is out or airs; a tap hands the release to [onDismiss] (the calendar opens its title). A swipe
 * towards the reading start moves to the next day (the other way when [isRtl]). A day without releases says so.
 */
@Composable
internal fun DayEventsContent(
    selectedDate: LocalDate,
    events: List<CalendarRelease>,
    overlayState: CalendarStrings,
    calendarHelper: Language,
    locale: Locale,
    isRtl: Boolean,
    onDateSelected: (LocalDate) -> Unit,
    dateTitle: () -> Unit,
    onDismiss: (CalendarRelease) -> Unit,
) {
    val pattern = if (calendarHelper == Language.RU) "EEEE, d MMMM" else "EEEE, MMMM d"
    Column(
        Modifier.fillMaxWidth().pointerInput(selectedDate, isRtl) {
            var dragged = 0f
            detectHorizontalDragGestures(onDragEnd = {
                if (abs(dragged) > 48.dp.toPx()) onDateSelected(selectedDate.plusDays(if ((dragged < 0) != isRtl) 1 else -1))
                dragged = 0f
            }) { _, amount -> dragged += amount }
        }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton({ onDateSelected(selectedDate.minusDays(1)) }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null) }
            Text(
                DateTimeFormatter.ofPattern(pattern, locale).format(selectedDate).replaceFirstChar { it.titlecase(locale) },
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
            )
            IconButton(dateTitle) { Icon(Icons.Filled.Refresh, null) }
            IconButton({ onDateSelected(selectedDate.plusDays(1)) }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null) }
        }
        if (events.isEmpty()) {
            Text(overlayState.noEpisodesText, Modifier.padding(vertical = 4.dp))
            Text(overlayState.pickDayHint, style = MaterialTheme.typography.bodySmall)
        }
        events.forEach { release ->
            Column(Modifier.fillMaxWidth().clickable { onDismiss(release) }.padding(vertical = 6.dp)) {
                Text(release.title, style = MaterialTheme.typography.bodyLarge)
                Text(
                    overlayState.episodeLabel(release.episode) + " · " + if (release.released) overlayState.outWord else overlayState.airsWord,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
