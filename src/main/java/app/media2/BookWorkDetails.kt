/*
 * Holds a book work's optional description together with its subjects.
 */
package app.media2

data class BookWorkDetails(
    val description: String?,
    val subjects: List<String>,
)
