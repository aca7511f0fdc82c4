/*
 * An anime record: id, plus nullable MAL id, status, episodes, duration, next airing, trailer.
 */
package anilist.model

import app.empty.MediaStatus

data class Media(
  val id: Int,
  val idMal: Int?,
  val status: MediaStatus?,
  val episodes: Int?,
  val duration: Int?,
  val nextAiringEpisode: AiringEpisodeSchedule?,
  val trailer: Trailer?,
)
