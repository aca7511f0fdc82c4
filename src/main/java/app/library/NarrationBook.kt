package app.library

import media.WorkId

/**
 * One book's catalog metadata, no audio yet.
 */
data class NarrationBook(
    val workId: WorkId,
    val title: String,
    val authors: List<String>,
    val narrators: List<String>,
    val coverUrl: String?,
    val language: String,
    val titleOriginal: String?,
)
