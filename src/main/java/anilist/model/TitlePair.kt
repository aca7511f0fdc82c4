/*
 * Holds the romaji and English titles, either of which may be null.
 */
package anilist.model

data class TitlePair(
    val romaji: String?,
    val english: String?,
) {
    override fun toString() = "Title(romaji=$romaji, english=$english)"
}
