/*
 * Holds one episode's id, title, optional number, page count and publish time in milliseconds.
 */
package app.manga.tail

data class Episode(
    val id: String,
    val title: String,
    val number: Double?,
    val pageCount: Int,
    val publishedAtMillis: Long,
)
