/*
 * One recommended title: id plus nullable titles, description, type, status, episodes, cover,
 * average score and genres. The genres list and each entry in it may be null.
 */
package anilist.model

import app.empty.MediaStatus
import app.empty.MediaType2

data class MediaRecommendation(
  val id: Int,
  val title: TitleRomajiEnglish?,
  val description: String?,
  val type: MediaType2?,
  val status: MediaStatus?,
  val episodes: Int?,
  val coverImage: CoverImage2?,
  val averageScore: Int?,
  val genres: List<String?>?,
)
