package app.library

import media.NarrationId
import media.VariantId
import media.WorkId

/**
 * A half-listened book ready to resume, with everything the card needs.
 */
data class ContinueItem(
    val workId: WorkId,
    /** The narration to reopen. */
    val narrationId: NarrationId,
    val variantId: VariantId?,
    val title: String,
    val authors: List<String>,
    val narrators: List<String>,
    val coverUrl: String?,
    val globalMs: Long,
    val totalMs: Long?,
    val chapterIndex: Int,
    val speed: Float,
)
