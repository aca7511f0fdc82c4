/*
 * Holds a media title in romaji and English, each possibly null.
 */
package anilist.model

data class MediaTitle(
    val romaji: String?,
    val english: String?,
) {
    override fun toString(): String {
        return "Title(romaji=$romaji, english=$english)"
    }
}
