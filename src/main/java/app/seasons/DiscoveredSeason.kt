package app.seasons

/** Number and size of a season as a source publishes it. */
data class DiscoveredSeason(val seasonNumber: Int, val episodes: Int, val source: String)
