package app.library

/**
 * The device-local catalog record of a book.
 */
internal data class LocalBookRecord(
    val opened: OpenedBook,
    val title: String,
    val authors: List<String>,
    val narrators: List<String>,
    val coverUrl: String?,
    val description: String?,
    val genres: List<String>,
    val year: Int?,
    val durationMs: Long?,
    val chapterCount: Int?,
)
