/*
 * Holds a process-wide concurrent map of cached entries and builds its keys.
 */
package app.playback

import java.util.concurrent.ConcurrentHashMap

internal object CacheKeys {
    /** Cached entries keyed by [cacheKey]. */
    val cache = ConcurrentHashMap<String, Entry>()

    /**
     * Example: index 2, animeId "a1", label "x" gives "a1|2|best|x".
     */
    internal fun cacheKey(index: Int, animeId: String, label: String): String = "$animeId|$index|best|$label"
}
