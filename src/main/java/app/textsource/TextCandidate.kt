/*
 * One search hit, linking an id to its source and metadata.
 */
package app.textsource

data class TextCandidate(
    val sourceId: String,
    val id: String,
    val title: String,
    val authors: List<String>,
    val language: String?,
    val exact: Boolean
)
