package app.episodes2

/** The outcome of one source request. */
internal data class SourceAttempt(
    val label: String,
    val value: Any?,
    val failed: Boolean = false,
    val timedOut: Boolean = false,
    val elapsedMs: Long = 0L,
    val skipped: Boolean = false,
)
