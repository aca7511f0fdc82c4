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
    val headersFor: Function1<PlaybackFormat, Saver?>?,
    val subtitles: List<RemoteSubtitle>,
    val durationMs: Long?,
    /** Where to start playing. */
    val startPositionMs: Long,
    val isLive: Boolean = false,
)
