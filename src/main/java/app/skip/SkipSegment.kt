package app.skip

/** A skippable part of an episode, from [startMs] to [endMs], of the given [kind]. */
data class SkipSegment(
    val startMs: Long,
    val endMs: Long,
    val kind: ChapterId,
)
