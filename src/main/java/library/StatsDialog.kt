package library

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.library.model.Anime
import app.library.model.AnimeDetails
import app.markdown.AnimeStats

/**
 * The home's statistics: the stats screen's sections (AnimeStats) over [stats] (the library as loadStats left it),
 * with [footer], the phrase under them.
 */
@Composable
fun StatsDialog(stats: List<*>, strings: AnimeDetails, language: Language, footer: String, onDismiss: () -> Unit) {
    val anime = stats.filterIsInstance<Anime>()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.closeBtnLabel) } },
        title = { Text(strings.totalWatchStats) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(strings.everythingYouveWatchedSoFar, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(bottom = 8.dp))
                AnimeStats.AnimeStatsSections(anime, strings, language, isSystemInDarkTheme(), emptyMap(), footer)
            }
        },
    )
}
