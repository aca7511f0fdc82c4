package calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.releases.CalendarRelease
import app.releases.ReleaseRepository
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import org.koin.compose.koinInject

/**
 * The release calendar of the library's titles for this week, Monday to Sunday, from the release repository
 * (sightings and forecasts). A tap on an entry hands its title id to [onOpen].
 */
@Composable
fun CalendarDialog(language: Language, onOpen: (String) -> Unit, onDismiss: () -> Unit) {
    val repository = koinInject<ReleaseRepository>()
    val releases = remember { mutableStateOf<List<CalendarRelease>?>(null) }
    LaunchedEffect(language) {
        releases.value = runCatching { repository.loadReleases(language).filterIsInstance<CalendarRelease>() }.getOrDefault(emptyList())
    }
    val russian = language == Language.RU
    val locale = if (russian) Locale.forLanguageTag("ru") else Locale.ENGLISH
    val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(if (russian) "Закрыть" else "Close") } },
        title = { Text(if (russian) "Календарь" else "Calendar") },
        text = {
            val loaded = releases.value
            if (loaded == null) {
                CircularProgressIndicator()
            } else {
                val byDay = loaded.groupBy { it.date }
                LazyColumn(Modifier.heightIn(max = 480.dp)) {
                    items((0L until 7L).map { monday.plusDays(it) }) { day ->
                        Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                            Text(
                                day.dayOfWeek.getDisplayName(TextStyle.FULL, locale) + ", " + day.dayOfMonth,
                                style = MaterialTheme.typography.titleSmall,
                            )
                            val onDay = byDay[day].orEmpty()
                            if (onDay.isEmpty()) Text("—", style = MaterialTheme.typography.bodySmall)
                            onDay.forEach { release ->
                                Text(
                                    release.title + (release.episode?.let { (if (russian) " · серия " else " · episode ") + it } ?: ""),
                                    Modifier.fillMaxWidth().clickable { onOpen(release.animeId) }.padding(vertical = 2.dp),
                                )
                            }
                        }
                    }
                }
            }
        },
    )
}
