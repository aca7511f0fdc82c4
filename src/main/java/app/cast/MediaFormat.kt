package app.cast

/** Container or streaming format of a stream sent to a renderer. */
enum class MediaFormat {
    MP4,
    HLS,
    DASH,
    MPEG_TS,
    WEBM,
    MKV,
}
