/*
 * Holds a recommendation's nullable rating and recommended media; toString labels it Node.
 */
package anilist.model

data class RecommendationNode(
  val rating: Int?,
  val mediaRecommendation: MediaRecommendation?,
) {
  override fun toString(): String = "Node(rating=$rating, mediaRecommendation=$mediaRecommendation)"
}
