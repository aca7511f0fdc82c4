/*
 * Checks a book against a fixed pick: normalized titles must be equal, and some normalized author
 * token must equal the stored surname.
 */
package app.library

import app.audiobook.normalizeForMatch

internal data class Pick(val title: String, val author: String, val surname: String) {
    fun matches(title: String, authors: List<String>?): Boolean {
        if (title.normalizeForMatch() != this.title.normalizeForMatch()) return false
        if (authors.isNullOrEmpty()) return false
        return authors.any { CacheKeys.normalizeText(it).split(' ').any { t -> t == surname } }
    }
}
