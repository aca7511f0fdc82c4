package app.media2

/** One cache entry: a [body], or `null` for a negative result, stamped with [fetchedAt]
 *  and [expiresAt]. */
data class Entry(val body: String?, val fetchedAt: Long, val expiresAt: Long)
