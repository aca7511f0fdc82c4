package app.cast

/** A reason a cast fails: see [PlaybackException]. */
data object SourceUnavailable : ErrorReason2
