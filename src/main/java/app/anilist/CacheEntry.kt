package app.anilist

/**
 * Cached results of one search and the time (System.currentTimeMillis) they were stored.
 */
data class CacheEntry(
    val timestamp: Long,
    val results: List<ApiSearchResult>,
)
