/*
 * Wraps a query result around an optional MediaEpisodeList; toString prints it as Media.
 */
package anilist.model

import com.apollographql.apollo.api.Query

data class MediaData(
  val media: MediaEpisodeList?,
) : Query.Data {
  override fun toString(): String = "Data(Media=$media)"
}
