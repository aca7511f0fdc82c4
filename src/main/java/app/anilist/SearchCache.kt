package app.anilist

/**
 * Search results shared by concurrent searches; callers hold the instance's lock while they read
 * or write [entries].
 */
class SearchCache {
    val entries: MutableMap<SearchCacheKey, CacheEntry> = HashMap()
}
