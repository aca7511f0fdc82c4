package app.media2

/** One subtitle candidate, normalized from the provider. */
data class SubtitleCandidate(
    val fileId: Long,
    val language: String,
    val release: String?,
    val fps: Double?,
    val downloadCount: Int,
    val rating: Double?,
    val hearingImpaired: Boolean,
    val machineTranslated: Boolean,
    val aiTranslated: Boolean,
    val fromTrusted: Boolean,
)
