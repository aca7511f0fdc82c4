/*
 * Immutable genre record with an id and a list of category strings.
 */
package app.library.model

data class GenreDefinition(
    val id: String,
    val ru: String,
    val en: String,
    val categories: List<String>,
)
