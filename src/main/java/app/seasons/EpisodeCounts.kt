/*
 * Aired and total episode counts, each of them nullable, together with their source label.
 */
package app.seasons

data class EpisodeCounts(val aired: Int?, val total: Int?, val source: String)
