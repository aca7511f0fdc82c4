/*
 * Builds a Compose statistics view for a list of Anime. AnimeStatsSections walks every
 * InsightSection entry and, by ordinal, hands StatsSection a title, a hint, an explanation slot
 * and a content slot. The content slot draws summary cards, a tag-share donut with legend rows, or
 * per-tag average-score bars with legend rows. Both chart sections derive their data from
 * animeList inside remember, fall back to EmptyStatsMessage when there is nothing to plot, and
 * color each legend StatRow from ChartPalette by index. Click handling is read from
 * LocalOnStatsClick and attached through statsClickable.
 */
package app.markdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.anilist.Language
import app.home.BarChart
import app.home.ChartPalette
import app.home.DonutChart
import app.home.StatCard
import app.icons.rowTrailingIcon
import app.icons.scoreIcon
import app.icons.titlesIcon
import app.library.model.Anime
import app.library.model.AnimeDetails as AppStrings
import app.stats.barChartEntries
import app.stats.donutChartData
import app.stats2.InsightSection
import app.stats2.TagFrequencySlice
import app.stats2.insightsLabels
import app.genres.GenreRepository
import app.theme.CountAccent
import app.theme.DarkMutedText
import app.theme.EpisodesAccent
import app.theme.FavoritesAccent
import app.theme.ScoreAccent
import java.util.Locale
import kotlin.math.roundToInt
import org.koin.compose.koinInject

object AnimeStats {
    /**
     * Chart boxes apply vertical padding of 6dp inside these heights, so a 190dp bar chart box
     * leaves 178dp for the chart itself.
     */
    val CHART_HEIGHT: Dp = 190.dp
    val CARD_HEIGHT: Dp = 220.dp

    @Composable
    fun TagShareSection(animeList: List<Anime>, strings: AppStrings, appLanguage: Language, isDark: Boolean) {
        val translator: GenreRepository = koinInject()
        // remember compares the key by equality, so the distribution is recomputed only when a
        // different list arrives, not on every recomposition.
        val distribution = remember(animeList) { donutChartData(animeList) }
        // The early return skips the donut, legend and footnote entirely, so the empty section
        // collapses to the 120dp message box.
        if (distribution == null) {
            EmptyStatsMessage(strings, isDark)
            return
        }
        val palette = ChartPalette
        // Labels depend only on the language, so they are rebuilt only when appLanguage changes.
        val labels = remember(appLanguage) { insightsLabels(appLanguage) }
        val onClick = LocalOnStatsClick.current
        Column(Modifier.fillMaxWidth()) {
            Box(
                Modifier.fillMaxWidth().height(CARD_HEIGHT).padding(vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                DonutChart(distribution, palette, labels.donutCenterLabel)
            }
            Spacer(Modifier.height(10.dp))
            // The whole legend is one click target here, unlike SummaryCards, where each card is
            // clickable on its own.
            Column(Modifier.statsClickable(onClick)) {
                distribution.slices.forEachIndexed { index, item ->
                    val slice = item as TagFrequencySlice
                    // The palette repeats once there are more slices than colors.
                    val color = palette.getOrElse(index) { palette[it % palette.size] }
                    StatRow(
                        color,
                        translator.localizedName(slice.tagId, appLanguage),
                        labels.formatSliceValue(slice.count, distribution.totalTitles, (slice.share * 100f).roundToInt()),
                        isDark,
                        index > 0,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            Text(
                text = labels.footnote,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }

    @Composable
    fun EmptyStatsMessage(strings: AppStrings, isDark: Boolean) {
        // The same hint text is used whether the tag-share or the score section is empty.
        Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
            val style = MaterialTheme.typography.bodySmall.copy(fontSize = 20.sp, fontFamily = FontFamily.Monospace)
            val color = if (isDark) DarkMutedText else MaterialTheme.colorScheme.onSurfaceVariant
            Text(
                text = strings.genresEmptyHint,
                modifier = Modifier.padding(16.dp),
                color = color,
                textAlign = TextAlign.Center,
                style = style,
            )
        }
    }

    @Composable
    fun SummaryCards(animeList: List<Anime>, strings: AppStrings, isDark: Boolean) {
        val count = animeList.size
        val averageScore = remember(animeList) {
            // The isNotEmpty guard matters because average() of an empty list is NaN. An empty
            // library shows "0.0" instead.
            val average = if (animeList.isNotEmpty()) animeList.map { it.rating }.average() else 0.0
            // Formatting uses the default locale, so ratings 7 and 8 give "7.5" or "7,5" depending
            // on the device's decimal separator.
            String.format(Locale.getDefault(), "%.1f", average)
        }
        val totalEpisodes = remember(animeList) { animeList.sumOf { it.episodes } }
        val favoritesCount = remember(animeList) { animeList.count { it.isFavorite } }
        val onClick = LocalOnStatsClick.current
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each card wraps onClick in its own lambda, so tapping any of the four cards fires
            // the same shared handler.
            StatCard(
                count.toString(), strings.totalCount, CountAccent, titlesIcon(), isDark,
                Modifier.fillMaxWidth().statsClickable { onClick() }, 0.dp, true,
            )
            StatCard(
                averageScore, strings.totalAverageScore, ScoreAccent, scoreIcon(), isDark,
                Modifier.fillMaxWidth().statsClickable { onClick() }, 0.dp, true,
            )
            StatCard(
                totalEpisodes.toString(), strings.totalWatchedEpisodes, EpisodesAccent, Icons.Filled.Layers, isDark,
                Modifier.fillMaxWidth().statsClickable { onClick() }, 0.dp, true,
            )
            StatCard(
                favoritesCount.toString(), strings.sortCategoryFavorites, FavoritesAccent, Icons.Filled.Favorite, isDark,
                Modifier.fillMaxWidth().statsClickable { onClick() }, 0.dp, true,
            )
        }
    }

    @Composable
    fun AverageScoreSection(animeList: List<Anime>, strings: AppStrings, appLanguage: Language, isDark: Boolean) {
        val translator: GenreRepository = koinInject()
        // Entries are cached per list just like the donut data. An empty result replaces the whole
        // section with the empty message.
        val entries = remember(animeList) { barChartEntries(animeList) }
        if (entries.isEmpty()) {
            EmptyStatsMessage(strings, isDark)
            return
        }
        val palette = ChartPalette
        val onClick = LocalOnStatsClick.current
        Column(Modifier.fillMaxWidth()) {
            Box(Modifier.fillMaxWidth().height(CHART_HEIGHT).padding(vertical = 6.dp)) {
                BarChart(entries, palette, isDark)
            }
            Spacer(Modifier.height(10.dp))
            Column(Modifier.statsClickable(onClick)) {
                entries.forEachIndexed { index, entry ->
                    // The palette repeats once there are more entries than colors.
                    val color = palette.getOrElse(index) { palette[it % palette.size] }
                    StatRow(
                        color,
                        translator.localizedName(entry.tagId, appLanguage),
                        String.format("%.2f  \u00b7  %d", entry.averageRating, entry.titleCount),
                        isDark,
                        index > 0,
                    )
                }
            }
        }
    }

    @Composable
    fun AnimeStatsSections(
        animeList: List<Anime>,
        strings: AppStrings,
        appLanguage: Language,
        isDark: Boolean,
        explanations: Map<InsightSection, String>,
        footerPhrase: String,
        modifier: Modifier = Modifier,
    ) {
        // Labels are created once per language here and separately inside TagShareSection. Each
        // remember holds its own copy.
        val labels = remember(appLanguage) { insightsLabels(appLanguage) }
        Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Sections render in declaration order of InsightSection, spaced 12dp apart.
            for (section in InsightSection.entries) {
                // Titles and hints are chosen by ordinal, so reordering the enum swaps which text
                // goes with which content. Any entry with an ordinal above 2 throws
                // NoWhenBranchMatchedException.
                val title = when (section.ordinal) {
                    0 -> strings.collectionOverviewTitle
                    1 -> strings.genreFrequencyTitle
                    2 -> strings.genreQualityTitle
                    else -> throw NoWhenBranchMatchedException()
                }
                val hint = when (section.ordinal) {
                    0 -> labels.summaryHint
                    1 -> labels.distributionHint
                    2 -> labels.scoresHint
                    else -> throw NoWhenBranchMatchedException()
                }
                // Explanation and content are passed as composable lambdas, so StatsSection
                // decides when and where each is drawn.
                StatsSection(
                    isDark,
                    title,
                    hint,
                    explanation = {
                        SectionExplanation(explanations, section, strings, isDark, footerPhrase)
                    },
                    content = {
                        when (section.ordinal) {
                            0 -> SummaryCards(animeList, strings, isDark)
                            1 -> TagShareSection(animeList, strings, appLanguage, isDark)
                            2 -> AverageScoreSection(animeList, strings, appLanguage, isDark)
                        }
                    },
                )
            }
        }
    }

    @Composable
    fun StatRow(color: Color, title: String, value: String, isDark: Boolean, showDivider: Boolean) {
        val titleColor = if (isDark) Color.White else MaterialTheme.colorScheme.onSurface
        val valueColor = if (isDark) DarkMutedText else MaterialTheme.colorScheme.onSurfaceVariant
        // The divider is a 6% tint of white or black, kept faint against the current theme.
        val dividerColor = (if (isDark) Color.White else Color.Black).copy(alpha = 0.06f)
        if (showDivider) {
            Box(Modifier.fillMaxWidth().height(1.dp).background(dividerColor))
        }
        Row(
            Modifier.fillMaxWidth().padding(vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(11.dp).clip(CircleShape).background(color))
            Spacer(Modifier.size(12.dp))
            // The title takes all width left after the dot, spacers, value and icon, and
            // ellipsizes. The value keeps its natural width on one line.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace,
                ),
            )
            Spacer(Modifier.size(8.dp))
            Text(
                text = value,
                color = valueColor,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace),
            )
            Spacer(Modifier.size(4.dp))
            // A null content description marks the icon as decorative for accessibility. Its tint
            // is the value color at 60% of its alpha.
            Icon(
                rowTrailingIcon(),
                null,
                Modifier.size(18.dp),
                tint = valueColor.copy(alpha = 0.6f),
            )
        }
    }
}
