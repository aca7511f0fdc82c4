package app.playback

/** A chunk request by value (its URI, byte range and cache key), so a retried chunk meets its earlier cancel. */
internal data class ChunkKey(
    val uriHash: Int,
    val position: Long,
    val length: Long,
    val keyHash: Int?,
)
