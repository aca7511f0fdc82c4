/*
 * Holds one book work with authors, counts, subjects and languages, plus an optional matched
 * edition.
 */
package app.media2

data class BookWork(
    val key: String,
    val title: String,
    val authors: List<String>,
    val firstPublishYear: Int?,
    val editionCount: Int,
    val coverId: Int?,
    val subjects: List<String>,
    val languages: List<String>,
    val matchedEdition: BookEdition?,
)
