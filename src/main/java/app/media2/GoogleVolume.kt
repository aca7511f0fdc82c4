/*
 * Holds one volume's metadata, with nullable date, page count, language, thumbnail and ISBN-13
 * fields.
 */
package app.media2

data class GoogleVolume(
    val id: String,
    val title: String,
    val authors: List<String>,
    val description: String?,
    val categories: List<String>,
    val publishedDate: String?,
    val pageCount: Int?,
    val language: String?,
    val thumbnail: String?,
    val isbn13: String?,
)
