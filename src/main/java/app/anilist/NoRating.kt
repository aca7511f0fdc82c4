package app.anilist

/**
 * What parallelLoad returns: each loader's list in input order (empty for a failed or timed-out
 * loader), and whether every loader finished in time.
 */
data class NoRating(val results: List<List<*>>, val allSuccess: Boolean)
