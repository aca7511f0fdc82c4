/*
 * Builds the calendar dialog out of a few remembered holders that the header, the grid, the fold
 * handle and the day list all read and write: the picked day, the shown month, the folded flag and
 * the fold progress. The release list stays null while it loads and is loaded again whenever the
 * language or the repository's refresh value changes. Both the grid and the day list pick a day
 * through the same pick lambda.
 */
package calendar

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.animation2.CalendarContent
import app.animation2.CalendarNavigation
import app.animation2.CalendarStrings
import app.animation2.FractionLayout
import app.calendar.CalendarGrid
import app.calendar.Weekdays
import app.calendar.animateCalendarTo
import app.calendar.calendar as MonthHeader
import app.releases.CalendarRelease
import app.releases.ReleaseRepository
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.util.Locale
import org.koin.compose.koinInject

/**
 * The release calendar of the library's titles (sightings and forecasts from the release repository): the month
 * with its arrows, the month grid with a dot on days with releases, and the picked day's releases below. The grid
 * folds to the picked day's week (a tap on a day while the month shows, or the handle dragged up) and opens again
 * from the handle; while folded the arrows step by weeks. A tap on a release hands its title id to [onOpen].
 */
@Composable
fun CalendarDialog(language: Language, onOpen: (String) -> Unit, onDismiss: () -> Unit) {
    val repository = koinInject<ReleaseRepository>()
    val russian = language == Language.RU
    // Strings are rebuilt only when the language switches between Russian and anything else.
    val strings = remember(russian) { CalendarStrings(russian) }
    val locale = if (russian) Locale.forLanguageTag("ru") else Locale.ENGLISH
    // Captured once, so it stays fixed for as long as the dialog stays composed.
    val today = remember { LocalDate.now() }
    // Starts on today; while it is null, the focused week and the day list fall back to today.
    val selectedDate = remember { mutableStateOf<LocalDate?>(today) }
    // True while the grid is folded to one week; animateCalendarTo and CalendarNavigation both
    // read and set it.
    val pinned = remember { mutableStateOf(false) }
    val displayedMonth = remember { mutableStateOf(YearMonth.from(today)) }
    // 0 is the full month and 1 the single week, going by the handle: a drag up raises it and
    // folds the grid.
    val progress = remember { mutableStateOf(0f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()
    // Null means still loading, which is kept apart from an empty result.
    val releases = remember { mutableStateOf<List<CalendarRelease>?>(null) }
    val refreshes = repository.refreshes.collectAsState()
    LaunchedEffect(language, refreshes.value) {
        // A failed load becomes an empty list, so the empty hint shows instead of a spinner that
        // never ends.
        releases.value = runCatching { repository.loadReleases(language).filterIsInstance<CalendarRelease>() }.getOrDefault(emptyList())
    }
    val dark = isSystemInDarkTheme()
    val onSurface = MaterialTheme.colorScheme.onSurface
    val pick = { date: LocalDate ->
        selectedDate.value = date
        // Folded, the month follows the picked day; open, the grid folds to its week.
        if (pinned.value) displayedMonth.value = YearMonth.from(date) else animateCalendarTo(scope, pinned, progress, offsetX, true, 0f)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(if (russian) "Закрыть" else "Close") } },
        title = { Text(strings.calendarTitle) },
        text = {
            val loaded = releases.value
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The two arrow actions build a CalendarNavigation over the shared state, one with
                // 0 and one with 1, and run it right away on each tap.
                MonthHeader(displayedMonth.value, locale, onSurface, dark,
                    { CalendarNavigation(pinned, selectedDate, displayedMonth, 0).invoke() },
                    { CalendarNavigation(pinned, selectedDate, displayedMonth, 1).invoke() })
                Weekdays(locale, onSurface.copy(alpha = 0.6f))
                // While loading this is empty, so the grid shows no dots.
                val byDay = loaded.orEmpty().groupBy { it.date }
                BoxWithConstraints(Modifier.fillMaxWidth()) {
                    // CalendarGrid's cells: seven squares a row, 4 dp apart, six rows.
                    val cell = (maxWidth - 24.dp) / 7
                    val cellPx = with(LocalDensity.current) { cell.toPx() }
                    val gapPx = with(LocalDensity.current) { 4.dp.toPx() }
                    val month = displayedMonth.value
                    // The grid opens on the Monday on or before the 1st, since Monday's DayOfWeek
                    // value is 1: a month that starts on a Thursday (value 4) begins 3 days
                    // earlier.
                    val gridStart = month.atDay(1).minusDays((month.atDay(1).dayOfWeek.value - 1).toLong())
                    // Whole weeks from the grid start to the picked day, clamped to the six rows:
                    // a day 17 days after the start lands on row 2, and a day outside the shown
                    // month lands on the first or last row.
                    val focusedWeek = (ChronoUnit.DAYS.between(gridStart, selectedDate.value ?: today) / 7).toInt().coerceIn(0, 5)
                    // Progress is passed as a lambda, so its value is read when FractionLayout
                    // calls it. The other arguments are the open height (six rows and five gaps),
                    // the folded height of one cell, the focused row and the distance from one row
                    // to the next.
                    val fold = FractionLayout({ progress.value }, 6 * cellPx + 5 * gapPx, cellPx, focusedWeek, cellPx + gapPx)
                    Column {
                        // clipToBounds stops rows outside the measured height from drawing over
                        // the handle.
                        Box(Modifier.fillMaxWidth().clipToBounds().layout { measurable, constraints -> fold(this, measurable, constraints) as MeasureResult }) {
                            // pick is the grid's day tap, so a tap both selects the day and folds
                            // or moves the calendar.
                            CalendarGrid(month, today, selectedDate.value, byDay, { true }, dark, pick, null, null)
                        }
                        // The handle: dragged up it folds the grid, down it opens it; let go, it settles at the nearer end.
                        val range = 5 * (cellPx + gapPx)
                        // A drag up has a negative delta and so raises progress; a drag over the
                        // whole range, five row steps, moves progress by 1. When let go, the grid
                        // folds if progress is past 0.5, and the drag velocity is handed on with
                        // its sign flipped and in progress units.
                        Box(
                            Modifier.fillMaxWidth().padding(vertical = 6.dp).draggable(
                                rememberDraggableState { delta -> progress.value = (progress.value - delta / range).coerceIn(0f, 1f) },
                                Orientation.Vertical,
                                onDragStopped = { velocity -> animateCalendarTo(scope, pinned, progress, offsetX, progress.value > 0.5f, -velocity / range) },
                            ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The visible grab bar, a small rounded pill.
                            Box(Modifier.size(36.dp, 5.dp).background(onSurface.copy(alpha = 0.28f), RoundedCornerShape(2.5.dp)))
                        }
                    }
                }
                // Nothing is shown here once releases have loaded and the list has entries; the
                // day list below takes over.
                if (loaded == null) {
                    Text(strings.collectingText)
                    CircularProgressIndicator()
                } else if (loaded.isEmpty()) {
                    Text(strings.nothingAiringText)
                    Text(strings.emptyHintText, style = MaterialTheme.typography.bodySmall)
                }
                val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
                // A tap on a release hands its animeId to onOpen.
                val day = CalendarContent(byDay, strings, language, locale, rtl, pick, repository) { release -> onOpen(release.animeId) }
                // Keyed on the picked date, so each change of day animates from the old day's list
                // to the new one.
                AnimatedContent(selectedDate.value ?: today, label = "calendar day") { date -> day(this, date) }
            }
        },
    )
}
