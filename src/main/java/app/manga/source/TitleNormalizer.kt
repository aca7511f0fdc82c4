package app.manga.source

/**
 * Normalizes titles: lowercases them, turns every run of characters that are
 * neither letters nor digits into a space, trims and collapses whitespace.
 */
object TitleNormalizer {
    private val nonLetterOrDigit = Regex("[^\\p{L}\\p{N}]+")
    private val whitespace = Regex("\\s+")

    /**
     * For example, "  One-Piece!!  Vol.2 " becomes "one piece vol 2".
     */
    fun normalize(title: String): String {
        return title
            .lowercase()
            .replace(nonLetterOrDigit, " ")
            .trim()
            .replace(whitespace, " ")
    }
}
