package app.manga.tail

/**
 * Pairs a URL with a nullable xorKey string.
 */
data class Manuscript(val url: String, val xorKey: String?)
