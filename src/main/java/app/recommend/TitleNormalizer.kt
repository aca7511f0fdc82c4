package app.recommend

import fd.TextNormalizer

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
        val stripped = SEASON_TAG.replace(title, "")
        val seasonStripped = SEASON_ORDINAL.replace(stripped, "")
        val key = TextNormalizer.normalize(seasonStripped)
        // Very short keys would match unrelated titles, so they yield null.
        return key.takeIf { it.length >= 3 }
    }
}
