/*
 * Holds one chapter's title, start offset and optional duration, in milliseconds.
 */
package app.library2

data class EmbeddedChapter(
    val title: String,
    val startMs: Long,
    val durationMs: Long?,
)
