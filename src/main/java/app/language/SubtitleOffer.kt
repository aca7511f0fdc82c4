package app.language

/**
 * One subtitle file offered by OpenSubtitles.
 */
data class SubtitleOffer(
    val fileId: Long,
    val language: String,
    val release: String?,
    val hearingImpaired: Boolean,
)
