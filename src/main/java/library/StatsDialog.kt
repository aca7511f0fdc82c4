/*
 * Filters the stats list down to Anime entries and asks the ExplanationCoordinator for
 * explanations whenever those entries or the language change. It then keeps only the explanations
 * that are ready, keyed by the section they belong to. Those explanations and the entries are
 * rendered by AnimeStats inside a scrollable AlertDialog.
 */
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.library.model.Anime
import app.library.model.AnimeDetails
import app.markdown.AnimeStats
import app.stats2.ExplanationCoordinator
import app.stats2.InsightSection
import app.stats2.MediaKind
import app.stats2.Ready
import org.koin.compose.koinInject

/**
 * The home's statistics: the stats screen's sections (AnimeStats) over [stats] (the library as loadStats left it),
 * with [footer], the phrase under them, and each section's AI explanation from the program's
 * ExplanationCoordinator: its card's cached text, or a new one asked for when the data changed.
 */
@Composable
fun StatsDialog(stats: List<*>, strings: AnimeDetails, language: Language, footer: String, onDismiss: () -> Unit) {
    // Entries of any other type are dropped, so the sections and the explanation request see only
    // Anime items.
    val anime = stats.filterIsInstance<Anime>()
    val insights = koinInject<ExplanationCoordinator>()
    // The effect restarts only when the filtered list or the language differs from the last
    // composition. Each restart asks again with bypassCache = true.
    LaunchedEffect(anime, language) { insights.fetchExplanations(anime, language, bypassCache = true) }
    val explained = insights.explanations.collectAsState().value
    // Maps the coordinator's chart kinds to the stats sections: CARDS to SUMMARY, DONUT to
    // DISTRIBUTION, BAR to SCORES.
    val sections = mapOf(MediaKind.CARDS to InsightSection.SUMMARY, MediaKind.DONUT to InsightSection.DISTRIBUTION, MediaKind.BAR to InsightSection.SCORES)
    // States that are not Ready are skipped. Every kind the coordinator reports must be one of the
    // three keys above, because getValue throws for a missing key.
    val explanations = explained.mapNotNull { (kind, state) -> (state as? Ready)?.let { sections.getValue(kind) to it.text } }.toMap()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.closeBtnLabel) } },
        title = { Text(strings.totalWatchStats) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(strings.everythingYouveWatchedSoFar, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(bottom = 8.dp))
                // The dark flag comes from the system setting, read through isSystemInDarkTheme.
                AnimeStats.AnimeStatsSections(anime, strings, language, isSystemInDarkTheme(), explanations, footer)
            }
        },
    )
}
