package app.cast

/**
 * A media item to play on the receiver: the stream [url], its request [headers] and its
 * [subtitles].
 */
data class RemoteMedia(
    val key: String,
    val title: String,
    val subtitle: String?,
    val artworkUrl: String? = null,
    val url: String,
    val mimeType: String? = null,
    val headers: Map<String, String>,
    /** The headers for one playlist or segment address, where they differ from [headers]. */
    val headersFor: ((String) -> Map<String, String>?)?,
    val subtitles: List<RemoteSubtitle>,
    val durationMs: Long?,
    /** Where to start playing. */
    val startPositionMs: Long,
    val isLive: Boolean = false,
)
