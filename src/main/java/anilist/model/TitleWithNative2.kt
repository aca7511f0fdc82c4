/*
 * Holds romaji, English and native titles, each nullable; nativeTitle prints as native.
 */
package anilist.model

data class TitleWithNative2(
  val romaji: String?,
  val english: String?,
  val nativeTitle: String?,
) {
  override fun toString(): String = "Title(romaji=$romaji, english=$english, native=$nativeTitle)"
}
