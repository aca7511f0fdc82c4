package app.data

/** One row of audiobook_variant, in the column order of the table. */
data class AudiobookVariant(
    val variantId: String,
    val narrationId: String,
    val sourceId: String,
    val sourceUrl: String,
    val durationMs: Long?,
    val chapterCount: Long?,
    val availability: String,
    val infrastructure: String?,
    val lastVerifiedAt: Long?,
    val userPinned: Long,
)
