/*
 * Holds one edition of a book work: its identifiers, publishers, languages, date and cover ids.
 */
package app.media2

data class BookEdition(
    val key: String,
    val title: String,
    val isbn13: ArrayList<String>,
    val isbn10: ArrayList<String>,
    val languages: List<String>,
    val publishers: List<String>,
    val publishDate: String?,
    val coverIds: List<Int>,
)
