/*
 * An InsightsMarker variant that carries a single text string.
 */
package app.stats2

data class Ready(
    val text: String,
) : InsightsMarker
