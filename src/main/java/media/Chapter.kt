package media

// A chapter mark on the timeline.
data class Chapter(
    val index: Int,
    val title: String,
    val startMs: Long,
    val durationMs: Long?,
)
