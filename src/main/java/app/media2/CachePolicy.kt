package app.media2

/** Per-resource cache TTLs. [negativeTtlMs] defaults to a quarter of [ttlMs]. */
data class CachePolicy(val key: String, val ttlMs: Long, val negativeTtlMs: Long = ttlMs / 4)
