package app.library

import media.NarrationId
import media.VariantId
import media.WorkId

/**
 * One row of the library: a book plus the facts the shelf needs (title, people, cover,
 * length).
 */
data class LibraryBook(
    val workId: WorkId,
    val narrationId: NarrationId?,
    val variantId: VariantId?,
    val title: String,
    val authors: List<String>,
    val narrators: List<String>,
    val coverUrl: String?,
    val durationMs: Long?,
    /** Available on this device. */
    val local: Boolean,
    /** Owned by the user. */
    val own: Boolean,
)
