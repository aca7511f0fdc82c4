package app.playback

/** One item of a result list: its [id] and the [timestamp] it was recorded at (newest sorts first). */
data class ResultItem(
    val id: String,
    @JvmField val timestamp: Long,
)
