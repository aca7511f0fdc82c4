package app.skip

/**
 * Skip segments resolved for one episode, with the reference duration they were matched against
 * and the name of the source they came from; both are null when nothing was resolved.
 */
data class SkipSegmentResolution(
    val referenceDurationMs: Long?,
    val origin: String?,
    val segments: List<SkipSegment>,
)
