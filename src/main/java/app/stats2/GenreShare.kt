package app.stats2

/**
 * A single genre's share of the library overall and within the recent window.
 */
data class GenreShare(
    val tagId: String,
    val overallShare: Float,
    val recentShare: Float,
    val recentCount: Int
)
