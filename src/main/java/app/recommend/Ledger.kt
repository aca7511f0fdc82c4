package app.recommend

/**
 * Remembers the titles whose TMDB id lookup found nothing, so that the backfill does not ask again too soon.
 */
interface Ledger {
    /** Whether a miss for [key] of this [mediaType] was recorded recently enough to skip the lookup. */
    suspend fun isRecentMiss(key: String, mediaType: String, nowMs: Long): Boolean

    /** Records a miss for [key] at [nowMs] with its [reason]. */
    suspend fun recordMiss(key: String, mediaType: String, nowMs: Long, reason: String)
}
