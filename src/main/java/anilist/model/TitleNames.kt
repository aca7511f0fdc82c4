/*
 * Holds nullable romaji and English titles; toString labels the type Title.
 */
package anilist.model

data class TitleNames(
  val romaji: String?,
  val english: String?,
) {
  override fun toString(): String = "Title(romaji=$romaji, english=$english)"
}
