package app.media2

import app.helpers.toTokenSet

/** No wanted authors, or a word shared by a wanted and a found author name. */
internal fun authorsOverlap(wanted: List<String>, found: List<String>): Boolean {
    if (wanted.isEmpty()) return true
    val tokens = wanted.toTokenSet()
    return found.toTokenSet().any { it in tokens }
}
