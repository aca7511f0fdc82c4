package app.cast

/**
 * What a renderer said it can play: its [formats] (empty when it did not say), whether it shows
 * external [subtitles], and whether it has a [volume] control.
 */
data class Capabilities(
    val formats: Set<MediaFormat>,
    val subtitles: Boolean,
    val volume: Boolean,
) {
    /** Whether [format] plays; null when the renderer listed no formats at all. */
    fun supports(format: MediaFormat): Boolean? = if (formats.isEmpty()) null else format in formats
}
