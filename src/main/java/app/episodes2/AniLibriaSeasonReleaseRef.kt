/*
 * Holds the id, alias and title that identify one season release.
 */
package app.episodes2

data class AniLibriaSeasonReleaseRef(
  val id: String,
  val alias: String,
  val title: String,
)
