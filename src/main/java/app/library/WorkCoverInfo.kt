/*
 * Holds a work's title, authors and an optional cover URL.
 */
package app.library

data class WorkCoverInfo(
    val title: String,
    val authors: List<String>,
    val coverUrl: String?
)
