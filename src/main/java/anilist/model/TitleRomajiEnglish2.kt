/*
 * Romaji and English title pair, both nullable; toString prints it as Title.
 */
package anilist.model

data class TitleRomajiEnglish2(
    val romaji: String?,
    val english: String?,
) {
    override fun toString(): String {
        return "Title(romaji=$romaji, english=$english)"
    }
}
