package app.library

/**
 * Metadata that lives on the device for a local book.
 */
data class LocalBookMeta(
    val title: String,
    val authors: List<String>,
    val narrators: List<String>,
    val coverUrl: String?,
    val description: String?,
    val genres: List<String>,
    val year: Int?,
    val language: String?,
    val durationMs: Long?,
    val chapterCount: Int?,
)
