/*
 * Details that a source's fetchBook returns: the book, description, and chapter durations, each
 * possibly null.
 */
package app.restriction

data class SourceBookDetails(
    val book: SourceBook,
    val description: String?,
    val chapterDurationsSec: List<Long?>,
    val rating: Double? = null,
    val series: String? = null,
    val authorShelfId: String? = null,
)
