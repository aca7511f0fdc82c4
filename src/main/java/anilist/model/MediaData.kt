package anilist.model

import app.graphql.Query

data class MediaData(
  val media: MediaEpisodeList?,
) : Query {
  /**
   * Prints the media field under the schema key Media.
   */
  override fun toString(): String = "Data(Media=$media)"
}
