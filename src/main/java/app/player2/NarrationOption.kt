/*
 * Holds one selectable narration with its narrators, optional duration and source book.
 */
package app.player2

import app.restriction.SourceBook

data class NarrationOption(
    val key: String,
    val narrators: String,
    val duration: String?,
    val source: String,
    val current: Boolean,
    val book: SourceBook,
)
