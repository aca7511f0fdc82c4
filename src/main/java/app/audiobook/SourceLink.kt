package app.audiobook

/**
 * A link to a source page, with optional author and title.
 */
internal class SourceLink(
    val author: String? = null,
    val title: String? = null,
    val url: String
)
