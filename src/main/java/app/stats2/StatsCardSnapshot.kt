package app.stats2

/**
 * Statistics for one media kind, with zero and empty defaults until data arrives.
 */
data class StatsCardSnapshot(
    val kind: MediaKind,
    val barData: List<BarChartEntry> = emptyList(),
    val donutData: DonutChartData? = null,
    val totalAnime: Int = 0,
    val avgRating: Double = 0.0,
    val totalEpisodes: Int = 0,
    val favorites: Int = 0
) {
    companion object
}
