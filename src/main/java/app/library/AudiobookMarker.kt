/*
 * A saved point in a book: its id, its position in the whole book in milliseconds, and when it was
 * created.
 */
package app.library

data class AudiobookMarker(
    val id: String,
    val globalMs: Long,
    val createdAt: Long
)
