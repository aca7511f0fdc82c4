package app.restriction

/**
 * Failure result returned as a RestrictionState; cause is null when no exception is attached.
 */
data class Failed(val kind: ErrorKind, val cause: Throwable? = null) : RestrictionState<Nothing>
