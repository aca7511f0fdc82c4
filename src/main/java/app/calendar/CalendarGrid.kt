/*
 * Builds the date picker's parts: a month header with arrows, a Monday-first weekday row and a
 * six-week grid of day cells. CalendarGrid works out each cell's date and its flags (today,
 * selected, in range, has events, enabled) and hands them to DayCell, which draws the circle,
 * ring, number and dot. Taps go back through onClick, and month changes go through the header's
 * callbacks, so the caller holds all the state.
 */
package app.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import theme.AccentColor
import theme.LoadingDefaults

/** The month header: the month's name and year in [locale], between the previous and next month arrows. */
@Composable
fun calendar(month: YearMonth, locale: Locale, textColor: Color, darkTheme: Boolean, onPrevious: () -> Unit, onNext: () -> Unit) {
    // The arrows use a translucent white or black so they look softer than the title in either
    // theme.
    val arrowTint = if (darkTheme) Color.White.copy(alpha = 0.8f) else Color.Black.copy(alpha = 0.7f)
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onPrevious) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null, tint = arrowTint) }
        // Some locales give standalone month names in lower case, so the first character is
        // title-cased in that locale before the year is added.
        Text(
            month.month.getDisplayName(TextStyle.FULL_STANDALONE, locale).replaceFirstChar { it.titlecase(locale) } + " " + month.year,
            Modifier.weight(1f),
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = LoadingDefaults.fontFamily,
            textAlign = TextAlign.Center,
        )
        IconButton(onNext) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = arrowTint) }
    }
}

/** The short weekday names, Monday first, over the grid's columns. */
@Composable
fun Weekdays(locale: Locale, color: Color) {
    Row(Modifier.fillMaxWidth()) {
        // DayOfWeek.entries runs from Monday to Sunday, the same order as the grid's columns.
        for (day in DayOfWeek.entries) {
            Text(day.getDisplayName(TextStyle.SHORT_STANDALONE, locale), Modifier.weight(1f), color = color, fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }
}

/**
 * The month grid: six weeks from the Monday on or before the 1st, the days of other months left blank.
 * [selected] is filled with the accent, days from [rangeStart] to [rangeEnd] are tinted, [today] is ringed, and a day
 * with entries in [events] gets a dot. A tap on a day that [isEnabled] allows hands it to [onClick].
 */
@Composable
fun CalendarGrid(
    month: YearMonth,
    today: LocalDate,
    selected: LocalDate?,
    events: Map<LocalDate, List<*>>,
    isEnabled: (LocalDate) -> Boolean,
    darkTheme: Boolean,
    onClick: (LocalDate) -> Unit,
    rangeStart: LocalDate?,
    rangeEnd: LocalDate?,
) {
    val first = month.atDay(1)
    // Steps back to the Monday on or before the 1st. A 1st on a Sunday (value 7) moves back six
    // days, and a 1st on a Monday stays.
    val gridStart = first.minusDays((first.dayOfWeek.value - 1).toLong())
    val text = if (darkTheme) Color.White else Color.Black
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Six rows of seven always fit a month. The worst case, 31 days starting on a Sunday,
        // needs 6 + 31 = 37 cells, more than five rows hold.
        for (week in 0 until 6) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (column in 0 until 7) {
                    // Cells count on from gridStart, so week 2, column 3 is 17 days after it.
                    val date = gridStart.plusDays((week * 7 + column).toLong())
                    Box(Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.Center) {
                        // Days of other months leave the Box empty so the columns stay aligned.
                        // The range is inclusive at both ends and tints days only when both bounds
                        // are set. A missing or empty events entry shows no dot.
                        if (YearMonth.from(date) == month) DayCell(date, date == today, date == selected,
                            rangeStart != null && rangeEnd != null && !date.isBefore(rangeStart) && !date.isAfter(rangeEnd),
                            !events[date].isNullOrEmpty(), isEnabled(date), text, onClick)
                    }
                }
            }
        }
    }
}

@Composable
private fun DayCell(date: LocalDate, isToday: Boolean, isSelected: Boolean, inRange: Boolean, hasEvents: Boolean, enabled: Boolean, text: Color, onClick: (LocalDate) -> Unit) {
    // Selection wins over the range tint, so a selected day inside the range is fully filled.
    val background = when {
        isSelected -> AccentColor
        inRange -> AccentColor.copy(alpha = 0.2f)
        else -> Color.Transparent
    }
    var modifier = Modifier.size(40.dp).clip(CircleShape).background(background)
    // The today ring is left off a selected day, because its filled circle already marks it.
    if (isToday && !isSelected) modifier = modifier.border(1.dp, AccentColor, CircleShape)
    // A disabled day ignores taps, and its number drops to 35% opacity.
    Box(modifier.clickable(enabled) { onClick(date) }, contentAlignment = Alignment.Center) {
        Text(
            date.dayOfMonth.toString(),
            color = if (isSelected) Color.White else text.copy(alpha = if (enabled) 1f else 0.35f),
            fontSize = 14.sp,
            fontWeight = if (isToday || isSelected) FontWeight.Bold else FontWeight.Normal,
        )
        // The dot sits 14 dp below the centre inside the 40 dp circle. It turns white on the
        // accent fill so it stays visible.
        if (hasEvents) Box(Modifier.offset(y = 14.dp).size(4.dp).clip(CircleShape).background(if (isSelected) Color.White else AccentColor))
    }
}
