/*
 * Holds a show's ids, name, status, language, network, timezone and previous and next episodes; id
 * and status are read through get-prefixed properties.
 */
package app.media2

data class TvMazeShow(
  private val id:Int,
  val name:String,
  private val status:String?,
  val language:String?,
  val imdbId:String?,
  val tvdbId:Int?,
  /** Broadcast network. */
  val network:String?,
  val timezone:String?,
  val previous:TvMazeEpisode?,
  val next:TvMazeEpisode?) {
  val getId:Int get() = id
  val getStatus:String? get() = status
}
