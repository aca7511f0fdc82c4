/*
 * StatsSection draws a full-width rounded card whose background and muted colour follow isDark.
 * Inside it stacks the title, the hint, a 10 dp gap, the content and then the explanation slot.
 * SectionExplanation can fill that slot: it shows the text mapped to its section and adds the
 * footer phrase only under the final InsightSection entry. LocalOnStatsClick defaults to a no-op
 * lambda.
 */
package app.markdown

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.library.model.AnimeDetails
import app.stats2.InsightSection
import app.theme.DarkMutedText

/** What a tap on the stats' cards and rows does; nothing unless the screen provides it. */
val LocalOnStatsClick = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * A plain wrapper over clickable that does not read LocalOnStatsClick, so the caller must pass the
 * handler itself.
 */
fun Modifier.statsClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** One stats section: its [title] and [hint] over its [content], with its [explanation] below. */
@Composable
fun StatsSection(isDark: Boolean, title: String, hint: String, explanation: @Composable () -> Unit, content: @Composable () -> Unit) {
    val muted = if (isDark) DarkMutedText else MaterialTheme.colorScheme.onSurfaceVariant
    // clip comes before background so the fill takes the 20 dp rounded shape, and padding comes
    // after it so the colour reaches the card's edges.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
            .background(if (isDark) Color(0xFF16171B) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .padding(16.dp)
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(hint, style = MaterialTheme.typography.bodySmall, color = muted)
        Spacer(Modifier.height(10.dp))
        content()
        explanation()
    }
}

/** The AI's explanation of [section] when there is one; [footerPhrase] closes the last section. */
@Composable
fun SectionExplanation(explanations: Map<InsightSection, String>, section: InsightSection, strings: AnimeDetails, isDark: Boolean, footerPhrase: String) {
    val muted = if (isDark) DarkMutedText else MaterialTheme.colorScheme.onSurfaceVariant
    // A section with no entry in the map shows nothing and adds no top padding.
    explanations[section]?.let { Text(it, Modifier.padding(top = 10.dp), style = MaterialTheme.typography.bodyMedium) }
    // The footer follows whichever entry is declared last in InsightSection, so adding or
    // reordering entries moves it; an empty footerPhrase hides it.
    if (section == InsightSection.entries.last() && footerPhrase.isNotEmpty()) {
        Text(footerPhrase, Modifier.padding(top = 10.dp), style = MaterialTheme.typography.bodySmall, color = muted)
    }
}
