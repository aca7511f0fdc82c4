/*
 * Bundles enriched events, returns summary, genre quality and profile shift together.
 */
package app.stats2

data class InsightsData(
    val events: List<EnrichedActivityEvent>,
    val returns: ReturnsSummary,
    val genreQuality: List<GenreQuality>,
    val profile: ProfileShift
)
