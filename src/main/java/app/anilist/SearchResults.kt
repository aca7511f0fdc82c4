package app.anilist

/**
 * One search's results and whether the source has more pages after them; searchProducer caches
 * only non-empty results that report a next page.
 */
data class SearchResults(
    val results: List<ApiSearchResult>,
    val hasNextPage: Boolean,
)
