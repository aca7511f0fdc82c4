package app.restriction

/**
 * A landing shelf offered by a source.
 */
data class SourceShelf(val id: String, val title: String, val subtitle: String)
