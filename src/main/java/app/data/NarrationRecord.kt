package app.data

/**
 * One row of Audiobook.sq:continueListening: the progress of a narration joined with its work's
 * title, authors and cover and the narration's narrators.
 */
data class NarrationRecord(
    val narration_id: String,
    val work_id: String,
    val variant_id: String?,
    val global_ms: Long,
    val chapter_idx: Long,
    val chapter_offset_ms: Long,
    val total_ms: Long?,
    val speed: Double,
    val finished: Long,
    val updated_at: Long,
    val title: String,
    val authors_json: String,
    val cover_url: String?,
    val narrators_json: String,
)
