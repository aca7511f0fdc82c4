/*
 * Pairs a tag id with an average rating and a title count.
 */
package app.stats2

data class BarChartEntry(
    val tagId: String,
    val averageRating: Double,
    val titleCount: Int,
)
