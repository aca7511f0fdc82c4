package app.anilist

/**
 * Ids a search result or lookup carries in other catalogues; none is known by default.
 */
data class ExternalIds(
    val tmdbId: Int? = null,
    val imdbId: String? = null,
)
