/*
 * Provides the Compose building blocks for an episode picker sheet: a tappable date tile,
 * radio-style option cards, a pill-shaped edit chip, a two-option mode selector, and a
 * calendar-based start/finish date editor. RatingModeSelector draws two ratingOption cards and
 * reports the user's choice as 0 or 1 through onPick. DateRangeEditor keeps its start, finish and
 * visible month in saveable state. It shows them in two dateField tiles and feeds them into the
 * calendar header, Weekdays and CalendarGrid. It calls onSave with epoch-day values only when a
 * start exists and the finish does not precede it. All text uses the app font, and accent colors
 * come from the theme.
 */
package app.episodes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar.CalendarGrid
import app.calendar.Weekdays
import app.calendar.calendar
import theme.AccentColor
import theme.LoadingDefaults.fontFamily as AppFontFamily
import theme.idleOptionColor
import theme.rememberSpring as rememberAppFlingBehavior
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Shared format of two-digit day, month and year separated by dots, used by dateField to print the
 * chosen dates.
 */
val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yy")

@Composable
private fun dateField(
    text: String,
    date: LocalDate?,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // Here enabled means "currently active", not disabled: the tile stays clickable either way,
    // and the flag only switches between an accent tint and the neutral surface variant.
    val shape = RoundedCornerShape(14.dp)
    val background = if (enabled) AccentColor.copy(alpha = 0.15f)
    else MaterialTheme.colorScheme.surfaceVariant

    Column(
        modifier = modifier
            .clip(shape)
            .background(background)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(12.dp)
    ) {
        Text(
            text = text,
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontFamily = AppFontFamily
        )
        // A null date renders as a dash, so an empty finish still keeps the tile's height and
        // layout.
        Text(
            text = date?.format(dateFormatter)
                ?: "—",
            fontSize = 16.sp,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFontFamily
        )
    }
}

@Composable
private fun ratingOption(
    title: String,
    subtitle: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)

    // A selected card is accent-tinted, and it is fainter (0.13 instead of 0.2) when enabled is
    // false. Unselected cards take their color from idleOptionColor. The enabled flag only affects
    // colors here, because it is not passed on to selectable.
    val background = if (selected) {
        AccentColor.copy(
            alpha = if (enabled) 0.2f else 0.13f
        )
    } else {
        idleOptionColor(enabled)
    }

    // selectable with Role.RadioButton announces the card as one choice of a group, and the whole
    // row is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(background)
            .selectable(
                selected = selected,
                role = Role.RadioButton,
                onClick = onClick
            )
            .padding(14.dp),

        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text column takes the remaining width through weight(1f), so the check icon stays
        // pinned to the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                color = if (selected) {
                    AccentColor
                } else {
                    MaterialTheme.colorScheme.onSurface
                }
            )

            Text(
                text = subtitle,
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = AppFontFamily
            )
        }

        // The check mark is decorative (null description), because the selected state is already
        // exposed through selectable.
        if (selected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp).size(22.dp),
                tint = AccentColor
            )
        }
    }
}

@Composable
internal fun IconItem(
    label: String,
    subtitle: String,
    icon: ImageVector,
    editing: Boolean,
    onClick: () -> Unit
) {

    // The editing flag swaps the palette: white at 0.78 alpha when editing, black at 0.66
    // otherwise. The copy calls below replace that alpha rather than multiply it, so the
    // background ends up white at 0.2 or black at 0.13.
    val accent = (if (editing) Color.White else Color.Black).copy(alpha = if (editing) 0.78f else 0.66f)
    val shape = CircleShape

    // The chip's spoken label combines label and subtitle, and both icons have null descriptions
    // so nothing is read twice. indication = null removes the press ripple, and the remembered
    // interaction source survives recompositions.
    val modifier = Modifier
        .clip(shape)
        .background(accent.copy(alpha = if (editing) 0.2f else 0.13f))
        .semantics { contentDescription = "$label: $subtitle" }
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            role = Role.Button,
            onClick = onClick
        )
        .padding(start = 12.dp, top = 7.dp, end = 8.dp, bottom = 7.dp)

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = accent
        )

        Spacer(Modifier.width(6.dp))

        Text(
            text = label,
            color = accent,
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFontFamily
            )
        )

        // The trailing edit icon is drawn at 0.7 alpha of the accent, so it reads as secondary to
        // the label.
        Spacer(Modifier.width(2.dp))

        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = accent.copy(alpha = 0.7f)
        )
    }
}


/**
 * The auto flag switches the wording between rating modes and watch-date modes, and show selects
 * Russian text over English. The range flag decides which card is checked: first card when false,
 * second when true. enabled is only forwarded to the cards' coloring.
 */
@Composable
internal fun RatingModeSelector(
    auto: Boolean,
    range: Boolean,
    show: Boolean,
    enabled: Boolean,
    onPick: (Int) -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = if (auto) {
                if (show) "Пользовательский рейтинг" else "User rating"
            } else {
                if (show) "Даты просмотра" else "Watch dates"
            },
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            color = MaterialTheme.colorScheme.onSurface
        )

        // Picking the first card reports 0, and the caller is expected to set range to false.
        ratingOption(
            title = if (auto) "Auto rating" else "Auto",
            subtitle =
                if (auto) {
                    if (show) "Текущая общая оценка тайтла"
                    else "Your existing title rating"
                } else {
                    if (show) "Первое открытие первого и финального эпизода"
                    else "First opening of the first and final episode"
                },
            selected = !range,
            enabled = enabled,
            onClick = {
                onPick(0)
            }
        )

        // Picking the second card reports 1, which corresponds to the range = true selection
        // state.
        ratingOption(
            title = if (auto) "Manual rating" else if (show) "Ручной ввод" else "Manual",
            subtitle = if (auto) {
                if (show) "Среднее всех оценённых эпизодов" else "Average of all rated episodes"
            }
            else if (show) "Выбрать начало и окончание в календаре" else "Choose start and finish in the calendar",
            selected = range,
            enabled = enabled,
            onClick = {
                onPick(1)
            }
        )

        Spacer(Modifier.height(6.dp))
    }
}

/**
 * Declared on ColumnScope so that weight(1f, fill = false) below can let the editor shrink and
 * scroll inside a parent column. The enabled flag here selects Russian text and locale rather than
 * interactivity.
 */
@Composable
internal fun ColumnScope.DateRangeEditor(
    state: WatchDates,
    enabled: Boolean,
    darkTheme: Boolean,
    onSave: (Long?, Long?) -> Unit
) {
    // Dates are held as epoch-day Longs so rememberSaveable can store them. Keying on state
    // discards edits and reloads from it whenever a different WatchDates arrives.
    var start by rememberSaveable(state) { mutableStateOf(state.start?.toEpochDay()) }
    var end by rememberSaveable(state) { mutableStateOf(state.finish?.toEpochDay()) }
    // true while the finish date is being picked
    var edit by rememberSaveable(state) { mutableStateOf(false) }

    // Local dates rebuilt from the saved longs, e.g. epoch day 0 becomes 1970-01-01; every widget
    // below reads these rather than the raw longs.
    val initialStart = start?.let(LocalDate::ofEpochDay)
    val initialEnd = end?.let(LocalDate::ofEpochDay)

    // Captured once and reused across recompositions, both as the default month and as
    // CalendarGrid's today marker.
    val today = remember { LocalDate.now() }

    // the visible month is kept as its ISO text so that it can be saved
    var visibleMonth by rememberSaveable(state) {
        // Opens on the start date's month, or on the current month when no start is set. toString
        // yields the year-month text that YearMonth.parse reads back on the next line.
        mutableStateOf(YearMonth.from(initialStart ?: today).toString())
    }
    val month = YearMonth.parse(visibleMonth)

    val locale =
        if (enabled) Locale.forLanguageTag("ru")
        else Locale.ENGLISH

    val weakText = MaterialTheme.colorScheme.onSurface
    val mutedText = MaterialTheme.colorScheme.onSurfaceVariant

    // Evaluated on every recomposition, this check both shows the error text and disables Save.
    // Equal start and finish dates are allowed.
    val finishBeforeStart = initialStart != null && initialEnd != null && initialEnd.isBefore(initialStart)

    Column(
        modifier = Modifier
            .weight(1f, fill = false)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState(), flingBehavior = rememberAppFlingBehavior())
            .padding(horizontal = 20.dp, vertical = 12.dp),

        verticalArrangement = Arrangement
            .spacedBy(10.dp)
    ) {
        Text(
            text = if (enabled) "Даты просмотра" else "Watch dates",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            color = weakText
        )

        Text(
            text = if (enabled) "Выберите начало, затем окончание. Если ещё смотрите, оставьте окончание пустым."
                   else "Choose the start, then the finish. Leave the finish empty while watching.",
            fontSize = 13.sp,
            fontFamily = AppFontFamily,
            color = mutedText
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Tapping Start returns to start picking and scrolls the calendar to the start's month
            // when one exists. The tile is highlighted while edit is false.
            dateField(
                text = if (enabled) "Начало" else "Start",
                date = initialStart,
                enabled = !edit,
                modifier = Modifier.weight(1f),
                onClick = {
                    edit = false
                    if (initialStart != null) {
                        visibleMonth = YearMonth.from(initialStart).toString()
                    }
                }
            )

            // Tapping Finish switches to finish picking and jumps to the finish's month if it is
            // set.
            dateField(
                text = if (enabled) "Окончание" else "Finish",
                date = initialEnd,
                enabled = edit,
                modifier = Modifier.weight(1f),
                onClick = {
                    edit = true
                    if (initialEnd != null) {
                        visibleMonth = YearMonth.from(initialEnd).toString()
                    }
                }
            )
        }

        // The two lambdas step the visible month back or forward by one by rewriting the saved
        // text. For example, a December month plus one becomes January of the next year.
        calendar(
            month,
            locale,
            weakText,
            darkTheme,
            { visibleMonth = month.minusMonths(1).toString() },
            { visibleMonth = month.plusMonths(1).toString() }
        )

        Weekdays(locale, mutedText)

        // The grid highlights whichever endpoint is currently being picked.
        val selectedDate =
            if (edit) initialEnd else initialStart

        // A grid tap in start mode sets the start and moves straight to finish mode. Later taps in
        // finish mode only replace the finish, until the user taps the Start tile to go back. The
        // start and finish are also passed last, presumably so the grid can mark the range.
        CalendarGrid(
            month,
            today,
            selectedDate,
            emptyMap(),
            { true },
            darkTheme,
            { date ->
                if (edit) {
                    end = date.toEpochDay()
                } else {
                    start = date.toEpochDay()
                    edit = true
                }
            },
            initialStart,
            initialEnd
        )

        // Clearing the finish also drops back to start mode, so the next grid tap changes the
        // start again.
        if (initialEnd != null) {
            TextButton(
                onClick = {
                    end = null
                    edit = false
                }
            ) {
                Text(text = if (enabled) "Очистить окончание" else "Clear finish")
            }
        }

        if (finishBeforeStart) {
            Text(
                text = if (enabled) "Дата окончания не может быть раньше начала"
                       else "Finish date cannot precede the start date",
                fontSize = 13.sp,
                fontFamily = AppFontFamily,
                color = MaterialTheme.colorScheme.error
            )
        }

        // Save passes the current start and finish as epoch days, with a null finish meaning still
        // watching. The button is disabled until a start exists and the order check passes.
        Button(
            onClick = {
                onSave(initialStart?.toEpochDay(), initialEnd?.toEpochDay())
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = initialStart != null && !finishBeforeStart,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = AccentColor,
                contentColor = Color.White
            )
        ) {
            Text(text = if (enabled) "Сохранить" else "Save")
        }
    }
}
