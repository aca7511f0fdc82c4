/*
 * Holds one stats card's figures for a media kind; deriveSnapshot picks the builder by kind, so a
 * BAR snapshot carries chart entries while its counts stay at zero.
 */
package app.stats2

import app.library.model.Anime
import app.stats.barChartEntries
import app.stats.donutChartData

data class StatsCardSnapshot(
    val kind: MediaKind,
    val barData: List<BarChartEntry> = emptyList(),
    val donutData: DonutChartData? = null,
    val totalAnime: Int = 0,
    val avgRating: Double = 0.0,
    val totalEpisodes: Int = 0,
    val favorites: Int = 0
) {
    companion object {
        /** What [kind]'s card shows for [anime]: only that card's fields are filled. */
        fun deriveSnapshot(kind: MediaKind, anime: List<Anime>): StatsCardSnapshot = when (kind) {
            MediaKind.BAR -> StatsCardSnapshot(kind, barData = barChartEntries(anime))
            MediaKind.DONUT -> StatsCardSnapshot(kind, donutData = donutChartData(anime))
            // CARDS totals the list: ratings 8 and 6 with 12 and 24 episodes give avgRating 7.0
            // and totalEpisodes 36, and an empty list gives 0.0 rather than the NaN of average.
            MediaKind.CARDS -> StatsCardSnapshot(
                kind,
                totalAnime = anime.size,
                avgRating = if (anime.isEmpty()) 0.0 else anime.map { it.rating.toDouble() }.average(),
                totalEpisodes = anime.sumOf { it.episodes },
                favorites = anime.count { it.isFavorite },
            )
        }
    }
}
