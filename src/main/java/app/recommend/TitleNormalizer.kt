package app.recommend

import app.manga.source.TitleNormalizer as TextNormalizer

/**
 * Canonical title form for same-series comparison.
 */
internal object TitleNormalizer {
    /**
     * The normalized series key for a title, with season tags and ordinal
     * seasons stripped out. Null when the remainder is shorter than three
     * characters.
     */
    fun normalize(title: String): String? {
        // Season tags are removed before ordinals so both forms of season marking collapse to one
        // series key.
        val stripped = TitleSuffixPatterns.bracketTag.replace(title, "")
        val seasonStripped = TitleSuffixPatterns.seasonMarker.replace(stripped, "")
        val key = TextNormalizer.normalize(seasonStripped)
        // Very short keys would match unrelated titles, so they yield null.
        return key.takeIf { it.length >= 3 }
    }
}
