/*
 * Holds two nullable cover image sizes; toString labels it CoverImage.
 */
package anilist.model

data class CoverImage3(
  val extraLarge: String?,
  val large: String?,
) {
  override fun toString(): String = "CoverImage(extraLarge=$extraLarge, large=$large)"
}
