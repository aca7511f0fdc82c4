package app.restriction

/**
 * Failure result returned as an AnimeEntry; cause is null when no exception is attached.
 */
data class Failed(val kind: FailureKind, val cause: Throwable? = null) : AnimeEntry
