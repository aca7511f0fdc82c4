package media

// A single audio track: where to fetch it and what is known about it.
data class AudioTrack(
    val index: Int,
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val mimeType: String?,
    val durationMs: Long?,
    val sizeBytes: Long? = null,
)
