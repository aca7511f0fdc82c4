package app.manga.prefetch

/**
 * Chapter counts for a manga; [totalChapters] may be missing.
 */
data class MangaReadingSummary(
    val readChapters: Int,
    val totalChapters: Int?,
    val newChapters: Int,
)
