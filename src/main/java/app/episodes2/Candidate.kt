/*
 * Pairs an IdTitleEntry with a score, a raw score and a season number.
 */
package app.episodes2

data class Candidate(
    val entry: IdTitleEntry,
    val score: Double,
    val rawScore: Double,
    val season: Int,
)
