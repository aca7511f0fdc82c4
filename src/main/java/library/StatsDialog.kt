package library

import androidx.compose.foundation.layout.Arrangement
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
import app.stats2.MediaKind
import app.stats2.StatsCardSnapshot
import java.util.Locale

/**
 * The home's statistics: counts over [stats] (the library as loadStats left it), the genres by title count, and
 * [footer], the phrase under them.
 */
@Composable
fun StatsDialog(stats: List<*>, strings: AnimeDetails, language: Language, footer: String, onDismiss: () -> Unit) {
    val anime = stats.filterIsInstance<Anime>()
    val cards = StatsCardSnapshot.deriveSnapshot(MediaKind.CARDS, anime)
    val genres = StatsCardSnapshot.deriveSnapshot(MediaKind.BAR, anime).barData.sortedByDescending { it.titleCount }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.closeBtnLabel) } },
        title = { Text(strings.totalWatchStats) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(strings.everythingYouveWatchedSoFar, style = MaterialTheme.typography.bodySmall)
                Text(strings.totalCount + ": " + cards.totalAnime)
                Text(strings.totalWatchedEpisodes + ": " + cards.totalEpisodes)
                Text(strings.totalAverageScore + ": " + String.format(Locale.US, "%.1f", cards.avgRating))
                Text(strings.genresBreakdown, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
                if (genres.isEmpty()) Text(strings.genresEmptyHint)
                genres.take(8).forEach { Text(it.tagId + " · " + it.titleCount) }
                if (footer.isNotEmpty()) Text(footer, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 8.dp))
            }
        },
    )
}
