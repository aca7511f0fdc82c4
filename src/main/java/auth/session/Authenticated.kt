/*
 * Pairs a SeriesDetail session with an ApiClient source as a CachePolicy.
 */
package auth.session

import identity.SeriesDetail

internal data class Authenticated(
  val session: SeriesDetail,
  val source: ApiClient
) : CachePolicy
