/*
 * One candidate item, with the seed that produced it and its rank.
 */
package app.recommend

import app.anilist.ApiSearchResult

data class PoolEntry(
  val result: ApiSearchResult,
  val seedTitle: String,
  val seedRating: Float,
  val contentType: ContentType,
  val seedKey: String?,
  val signal: RecommendationKind,
  val rank: Int?,
) {
    /**
     * For entries without a seed, such as trending fallbacks: empty title, zero rating, null key.
     */
    constructor(
      result: ApiSearchResult,
      contentType: ContentType,
      signal: RecommendationKind,
      rank: Int?,
    ) : this(result, "", 0f, contentType, null, signal, rank)
}
