/*
 * Holds a medium's id, nullable MAL id and nullable title set, printed as Medium.
 */
package anilist.model

data class MediumSummary(
  val id: Int,
  val idMal: Int?,
  val title: TitleWithNative2?,
) {
  override fun toString(): String = "Medium(id=$id, idMal=$idMal, title=$title)"
}
