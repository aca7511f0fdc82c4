package app.skip

/** Skip segments chosen from an external source, with the source's name. */
data class ExternalSkipSelection(
    val segments: List<SkipSegment>,
    val referenceDurationMs: Long?,
    val origin: String,
)
