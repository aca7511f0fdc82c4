/*
 * Holds the romaji, English and native titles; toString prints nativeTitle as native.
 */
package anilist.model

data class TitleWithNative(
    val romaji: String?,
    val english: String?,
    val nativeTitle: String?,
) {
    override fun toString() = "Title(romaji=$romaji, english=$english, native=$nativeTitle)"
}
