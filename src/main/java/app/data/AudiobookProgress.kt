/*
 * Holds one saved playback position of an audiobook narration as an immutable data class.
 */
package app.data

/**
 * Stored playback position of an audiobook narration.
 */
data class AudiobookProgress(
    val narrationId: String,
    val workId: String,
    val variantId: String?,
    val globalMs: Long,
    val chapterIdx: Long,
    val chapterOffsetMs: Long,
    val totalMs: Long?,
    val speed: Double,
    val finished: Long,
    val updatedAt: Long,
) {
    /**
     * Overrides the generated toString and lists all ten fields, so a new field has to be added
     * here too.
     */
    override fun toString(): String =
        "Audiobook_progress(narration_id=$narrationId, work_id=$workId, variant_id=$variantId, " +
            "global_ms=$globalMs, chapter_idx=$chapterIdx, chapter_offset_ms=$chapterOffsetMs, " +
            "total_ms=$totalMs, speed=$speed, finished=$finished, updated_at=$updatedAt)"
}
