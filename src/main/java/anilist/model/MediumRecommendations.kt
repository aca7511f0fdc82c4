/*
 * Holds a medium's id and its nullable recommendations connection; toString labels it Medium.
 */
package anilist.model

data class MediumRecommendations(
  val id: Int,
  val recommendations: MediaRecommendationsConnection?,
) {
  override fun toString(): String = "Medium(id=$id, recommendations=$recommendations)"
}
