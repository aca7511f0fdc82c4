package app.library

import app.helpers.ButtonComposable

internal data class Pick(val title: String, val author: String, val surname: String) {
    fun matches(title: String, authors: List<String>?): Boolean {
        if (ButtonComposable.normalizeForMatch(title) != ButtonComposable.normalizeForMatch(this.title)) return false
        // A matching title alone is not enough; a null or empty author list never matches.
        if (authors.isNullOrEmpty()) return false
        // The surname must equal a whole space-separated word of some normalized author name.
        return authors.any { AudiobookRepository.normalizeText(it).split(' ').any { t -> t == surname } }
    }
}
