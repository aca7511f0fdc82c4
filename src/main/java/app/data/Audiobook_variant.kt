/*
 * Holds one audiobook variant row as an immutable value; data-class equality compares all ten
 * properties.
 */
package app.data

internal data class Audiobook_variant(
    val variant_id: String,
    val narration_id: String,
    val source_id: String,
    val source_url: String,
    val duration_ms: Long?,
    val chapter_count: Long?,
    val availability: String,
    val infrastructure: String?,
    val last_verified_at: Long?,
    val user_pinned: Long,
)
